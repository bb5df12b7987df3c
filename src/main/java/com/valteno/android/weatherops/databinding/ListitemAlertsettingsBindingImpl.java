/*
 * Concrete binding for listitem_alertsettings. It collects the root and the five identified views
 * with mapBindings, passes them to the parent constructor, and tracks pending work with a
 * dirty-flag word. With no variables or observable fields, setVariable stores nothing and
 * executeBindings only clears the flags.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.soltanex.android.application.gui.TriStateCheckBox;
import com.valteno.android.weatherops.R;

public class ListitemAlertsettingsBindingImpl extends ListitemAlertsettingsBinding {

    /**
     * Each id gets a slot in the bindings array. Slot 0 is reserved for the root, so the array
     * holds 6 entries.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.alertCheck, 1);
        sViewsWithIds.put(R.id.syncProgress, 2);
        sViewsWithIds.put(R.id.alertDescText, 3);
        sViewsWithIds.put(R.id.alertAbbrev, 4);
        sViewsWithIds.put(R.id.itemDescription, 5);
    }

    public ListitemAlertsettingsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private ListitemAlertsettingsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the parent's parameters: alertAbbrev is slot 4, alertCheck
        // slot 1, alertDescText slot 3, itemDescription slot 5 and syncProgress slot 2.
        super(bindingComponent, root, 0
            , (TextView) bindings[4]
            , (TriStateCheckBox) bindings[1]
            , (TextView) bindings[3]
            , (TextView) bindings[5]
            , (ProgressBar) bindings[2]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        // At this point mDirtyFlags is still all ones from its initializer. invalidateAll sets it
        // to 0x1 and schedules a rebind, and the rebind's executeBindings then clears it to 0.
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
