/*
 * Concrete binding for listitem_asset, whose root is a CheckedTextView and which maps no other
 * views. It holds only the dirty-flag state that marks whether a rebind is pending, and
 * executeBindings clears that state without touching the view.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class ListitemAssetBindingImpl extends ListitemAssetBinding {

    public ListitemAssetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 1 with no include or id tables, so the array returned holds only the root, in slot
        // 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null));
    }
    private ListitemAssetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            );
        ((CheckedTextView) bindings[0]).setTag(null);
        setRootTag(root);
        // The field initializer left mDirtyFlags at all ones. This call sets it to 0x1 and
        // requests a rebind, and executeBindings later clears it to 0.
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
            return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
