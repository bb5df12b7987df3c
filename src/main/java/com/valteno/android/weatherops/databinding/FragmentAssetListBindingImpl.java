/*
 * Concrete binding whose layout root is the AssetsRecyclerView itself. mapBindings fills a single
 * slot with that root, which is then cast and handed to the superclass. With nothing bound,
 * setVariable ignores its input and executeBindings only clears the dirty flag set by
 * invalidateAll.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.fragments.asset.AssetsRecyclerView;

public class FragmentAssetListBindingImpl extends FragmentAssetListBinding {

    /**
     * All bits set until the constructor's invalidateAll leaves 0x1. Zero means no rebind is
     * pending. It is guarded by this.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAssetListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 1 holds just the root. With no id map, no other view is searched for.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }
    private FragmentAssetListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root, so the layout's root must be an AssetsRecyclerView or this cast
        // throws.
        super(bindingComponent, root, 0
            , (AssetsRecyclerView) bindings[0]
            );
        // Clears the root's plain tag, then setRootTag records this binding on the same view.
        this.assetsRecyclerView.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // True for every id; the value is dropped.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // After this, hasPendingBindings is false until invalidated again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
