/*
 * Concrete data binding for the location list row. The public constructor has mapBindings collect
 * a six-slot array using sViewsWithIds. The private constructor casts slots 1 to 5 into the
 * parent's five view fields. A single dirty-flag word tracks pending work under this object's
 * monitor. No variables or expressions exist, so invalidateAll marks the row dirty and requests a
 * rebind, and executeBindings only clears the mark.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.R;

public class ListitemLocationBindingImpl extends ListitemLocationBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;

    static {
        // Slot 0 is the root LinearLayout, and the five listed views take slots 1 to 5.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iconConditions, 1);
        sViewsWithIds.put(R.id.alertCount, 2);
        sViewsWithIds.put(R.id.locationName, 3);
        sViewsWithIds.put(R.id.locationConditions, 4);
        sViewsWithIds.put(R.id.locationTemperature, 5);
    }

    public ListitemLocationBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root plus five views. null means there are no included layouts.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private ListitemLocationBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the parent's parameter order, so alertCount (slot 2) comes before
        // iconConditions (slot 1).
        super(bindingComponent, root, 0
                , (android.widget.TextView) bindings[2]
                , (android.widget.ImageView) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[5]
        );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // The root in slot 0 has no field of its own, so its tag is cleared through the array just
        // before setRootTag records this binding on it.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x1 is the only bit this binding ever sets.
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
        // Any variable ID is accepted and the value is ignored.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            // Clearing the flags is the whole binding step here, since no expressions exist.
            mDirtyFlags = 0;
        }
    }
}
