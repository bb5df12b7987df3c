/*
 * Concrete binding for include_settings_item, a layout with no binding variables or expressions.
 * The constructor maps the tree into a four-slot array and passes the child views to the
 * superclass. It then tags the root with this binding and marks everything dirty. The rebind that
 * follows only clears the flag, because executeBindings has nothing to evaluate.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.R;

public class IncludeSettingsItemBindingImpl extends IncludeSettingsItemBinding {

    /**
     * Maps each child view id to its slot in the bindings array; slot 0 is left for the root
     * LinearLayout.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.itemLabel, 1);
        sViewsWithIds.put(R.id.itemToggle, 2);
        sViewsWithIds.put(R.id.itemDescription, 3);
    }

    public IncludeSettingsItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    private IncludeSettingsItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are reordered to match the superclass parameters: description is slot 3, label
        // slot 1 and toggle slot 2.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (com.soltanex.android.application.gui.TriStateCheckBox) bindings[2]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Records this binding on the root view so that it can later be looked up from the view.
        setRootTag(root);
        // Sets dirty bit 0x1 and requests a rebind, so hasPendingBindings reports true until
        // executeBindings clears the flag.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(
        int localFieldId
        , Object object
        , int fieldId
    ) {
        // The local field count is 0, so no observed field can change and nothing ever needs a
        // rebind from here.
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
