/*
 * Concrete data binding for the location-alert list row. The public constructor has mapBindings
 * walk the inflated tree into a nine-slot array. The private constructor casts those slots to
 * widget types for the abstract parent. A single dirty-flag word, read and written under this
 * object's monitor, tells the library's rebind cycle whether work is pending. The row declares no
 * variables or expressions, so invalidateAll only marks it dirty and schedules a rebind, and
 * executeBindings only clears the mark.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.R;

public class ListitemLocationAlertBindingImpl extends ListitemLocationAlertBinding {

    /**
     * Maps each view ID to its slot in the bindings array. Slot 0 is the root and is not listed,
     * so slots 1 to 8 plus the root give the nine slots passed to mapBindings.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    /**
     * Starts with every bit set, but the constructor's invalidateAll immediately narrows it to
     * 0x1.
     */
    public long mDirtyFlags = -1L;

    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alertIcon, 1);
        sViewsWithIds.put(R.id.titleLayout, 2);
        sViewsWithIds.put(R.id.alertTitle, 3);
        sViewsWithIds.put(R.id.alertSubject, 4);
        sViewsWithIds.put(R.id.alertProgress, 5);
        sViewsWithIds.put(R.id.expireLayout, 6);
        sViewsWithIds.put(R.id.alertExpireTitle, 7);
        sViewsWithIds.put(R.id.alertExpire, 8);
    }

    public ListitemLocationAlertBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size (9) is one more than the highest slot index, and null means the layout
        // has no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, null, sViewsWithIds));
    }

    private ListitemLocationAlertBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the count of observed local fields. The casts follow the parent constructor's
        // parameter order, which is why the slot numbers appear out of sequence.
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[7]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.ProgressBar) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.LinearLayout) bindings[6]
                , (android.widget.LinearLayout) bindings[0]
                , (android.widget.LinearLayout) bindings[2]
        );
        // Clears the layout tag that mapBindings used to find the row view. setRootTag then
        // records this binding on the root, so a later lookup on that view returns it.
        this.row.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The same monitor guards mDirtyFlags in hasPendingBindings and executeBindings, so a flag
        // set here cannot be lost between a read and a clear.
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable ID and ignores the value, because nothing in this row consumes
        // variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // With no expressions to evaluate, executing only zeroes the flags, which makes
            // hasPendingBindings false until the next invalidateAll.
            mDirtyFlags = 0;
        }
    }
}
