/*
 * Concrete binding for the all-clear timeout dialog. It finds its three views once, at
 * construction, and keeps a single dirty flag for pending rebinds. No variable or expression is
 * bound here, so setVariable keeps nothing and executeBindings only clears the flag. invalidateAll
 * and requestRebind still run, but they change no view.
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

public class DialogSettingsAllcleartimeoutBindingImpl extends DialogSettingsAllcleartimeoutBinding {

    /**
     * Maps view ids to their slots in the array that mapBindings fills. Slot 0 is left for the
     * root.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.allClearTimeoutList, 1);
        sViewsWithIds.put(R.id.buttonCancel, 2);
    }

    /**
     * Starts with all bits set; the constructor's invalidateAll narrows it to 0x1. Zero means
     * nothing is pending. It is read and written only while holding this.
     */
    public long mDirtyFlags = 0xffffffffffffffffL;

    public DialogSettingsAllcleartimeoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Three slots: root at 0, list at 1, cancel button at 2. The null argument means there are
        // no included layouts.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
    }
    private DialogSettingsAllcleartimeoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ListView) bindings[1]
            , (TextView) bindings[2]
            , (RelativeLayout) bindings[0]
            );
        // Clears the root's plain tag once mapping is done. setRootTag then records this binding
        // on the root so it can be retrieved from the view.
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
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // After this runs, hasPendingBindings returns false until the next invalidateAll.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
