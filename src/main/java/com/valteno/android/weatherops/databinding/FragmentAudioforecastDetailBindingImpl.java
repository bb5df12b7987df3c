/*
 * Concrete binding for a layout whose root is the forecast text view. It maps that single root at
 * construction and tracks pending rebinds with one dirty flag. No variable or expression is bound,
 * so setVariable stores nothing and executeBindings only resets the flag.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class FragmentAudioforecastDetailBindingImpl extends FragmentAudioforecastDetailBinding {

    /**
     * All bits set until invalidateAll narrows it to 0x1. Zero means nothing is pending.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    public FragmentAudioforecastDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot, for the root. No id map is needed since no other view is looked up.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }
    private FragmentAudioforecastDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root, so this cast needs the layout's root to be a TextView.
        super(bindingComponent, root, 0
            , (TextView) bindings[0]
            );
        // forecastText is the root, so its plain tag is cleared before setRootTag stores this
        // binding on it.
        this.forecastText.setTag(null);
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
        // Accepts every id and ignores the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Clears the flag; hasPendingBindings then returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
