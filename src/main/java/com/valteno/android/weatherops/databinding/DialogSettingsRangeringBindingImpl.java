/*
 * Concrete binding for the range dialog that locates its three views once and tracks pending
 * rebinds with one dirty flag. Nothing is bound, so setVariable keeps no value and executeBindings
 * just resets the flag. invalidateAll still schedules a rebind that leaves the views as they are.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public class DialogSettingsRangeringBindingImpl extends DialogSettingsRangeringBinding {

    /**
     * The list takes slot 1 and the cancel button slot 2. The root fills slot 0 without an entry.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.rangesList, 1);
        sViewsWithIds.put(R.id.buttonCancel, 2);
    }

    /**
     * All bits set until the constructor's invalidateAll leaves only 0x1. Zero means no rebind is
     * pending. It is guarded by this.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    public DialogSettingsRangeringBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Array size 3 covers the root and the two mapped views. No included layouts are passed.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private DialogSettingsRangeringBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The superclass takes the cancel button first, so slot 2 comes before slot 1 here.
        // Swapping them would fail the casts.
        super(bindingComponent, root, 0
            , (TextView) bindings[2]
            , (ListView) bindings[1]
            , (RelativeLayout) bindings[0]
            );
        // Drops the root's plain tag after mapping, then attaches this binding to the root view.
        this.rootLayout.setTag(null);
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
        // Accepts every id and discards the value.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Resets the flag so hasPendingBindings reports false until invalidated again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
