/*
 * Concrete binding for the location search confirm layout. A static id table tells mapBindings
 * which slots receive the address field, the save button and the FrameLayout, and the root
 * LinearLayout takes slot 0. The constructor casts those slots, clears the root's tag, records
 * itself on the root and marks itself dirty. The layout has no variables or observed fields, so
 * executeBindings only resets that flag.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentLocationSearchConfirmBindingImpl extends FragmentLocationSearchConfirmBinding  {

    /**
     * Maps view ids to slots: locationSaveAddress to 1, locationSaveButton to 2 and
     * mapFragmentContainer to 3. Slot 0 is kept for the root.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.locationSaveAddress, 1);
        sViewsWithIds.put(R.id.locationSaveButton, 2);
        sViewsWithIds.put(R.id.mapFragmentContainer, 3);
    }

    /**
     * Starts at -1 with all bits set; invalidateAll narrows it to 0x1, and executeBindings clears
     * it to 0.
     */
    public long mDirtyFlags = -1L;

    public FragmentLocationSearchConfirmBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, one for the root and one for each id in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    /**
     * The casts must match the layout's view types, or construction throws a ClassCastException.
     */
    private FragmentLocationSearchConfirmBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[1]
            , (TextView) bindings[2]
            , (FrameLayout) bindings[3]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // The LinearLayout root, whose tag was cleared on the previous line, has no field;
        // setRootTag stores this binding on it.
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
            // A nonzero flag, including the initial -1, means bindings are pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so the arguments are ignored and true is returned for every
        // call.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // No views are updated; clearing the flag under the lock only ends the pending state.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
