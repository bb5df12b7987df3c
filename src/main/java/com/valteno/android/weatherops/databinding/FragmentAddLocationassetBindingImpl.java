/*
 * Concrete binding for a layout whose root view is the asset list itself. The root is the only
 * bound view, and no variable or expression is bound. So setVariable keeps nothing, and
 * executeBindings only clears the dirty flag that invalidateAll sets.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentAddLocationassetBindingImpl extends FragmentAddLocationassetBinding {

    /**
     * All bits set until invalidateAll narrows it to 0x1. Zero means nothing is pending.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAddLocationassetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, for the root. No id map is needed because no view besides the root is looked
        // up.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }
    private FragmentAddLocationassetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ListView) bindings[0]
            );
        // assetList is the root, so this clears the root's plain tag before setRootTag stores the
        // binding on it.
        this.assetList.setTag(null);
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
        // Returns true for every id without storing the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Leaves hasPendingBindings false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
