/*
 * Concrete binding for the location search layout. A static id table tells mapBindings which slots
 * receive the address field, the button and the list, and the root LinearLayout takes slot 0. The
 * constructor casts those slots, clears the root's tag, records itself on the root and marks
 * itself dirty. With no variables or observed fields, executeBindings only resets the dirty flag.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentLocationSearchBindingImpl extends FragmentLocationSearchBinding  {

    /**
     * Maps view ids to slots: locationSearchAddress to 1, locationSearchButton to 2 and
     * locationSearchListView to 3. Slot 0 is reserved for the root.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.locationSearchAddress, 1);
        sViewsWithIds.put(R.id.locationSearchButton, 2);
        sViewsWithIds.put(R.id.locationSearchListView, 3);
    }

    /**
     * Starts at -1; the constructor's invalidateAll sets it to 0x1, and executeBindings clears it
     * to 0.
     */
    public long mDirtyFlags = -1L;

    public FragmentLocationSearchBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, the root plus the three ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    /**
     * The casts must match the layout's view types, or construction fails with a
     * ClassCastException.
     */
    private FragmentLocationSearchBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (EditText) bindings[1]
            , (TextView) bindings[2]
            , (ListView) bindings[3]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // The LinearLayout root, whose tag was just cleared, has no field; setRootTag stores this
        // binding on it.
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
            // Any nonzero value, including the initial -1, is reported as pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id and value are ignored and true is returned.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // No views are updated; only the dirty flag is reset, under the same lock that
        // invalidateAll uses.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
