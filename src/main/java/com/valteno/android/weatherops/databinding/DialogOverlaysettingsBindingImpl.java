/*
 * Maps the overlay settings dialog tree into a ten-slot array and hands each control to the base
 * constructor. sViewsWithIds gives slots 1 to 9 in layout order, and the LinearLayout root takes
 * slot 0. The constructor then reorders them to match the base class's alphabetical parameters.
 * With no variables, the only state is the dirty flag, which invalidateAll sets and
 * executeBindings clears.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.R;

/**
 * The layout declares no variables, so the bindings only carry view references and
 * executeBindings only clears the dirty flag.
 */
public class DialogOverlaysettingsBindingImpl extends DialogOverlaysettingsBinding  {

    /**
     * Slots follow layout order: the weather layer prompt at 1 and its spinner at 2, then the base
     * map pair, the opacity label and bar, the two checkboxes, and the dismiss button at 9.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.weatherLayerSpinnerPrompt, 1);
        sViewsWithIds.put(R.id.weatherLayerSpinner, 2);
        sViewsWithIds.put(R.id.baseMapSpinnerPrompt, 3);
        sViewsWithIds.put(R.id.baseMapSpinner, 4);
        sViewsWithIds.put(R.id.opacityLabel, 5);
        sViewsWithIds.put(R.id.opacity, 6);
        sViewsWithIds.put(R.id.checkboxLightning, 7);
        sViewsWithIds.put(R.id.checkboxStormReports, 8);
        sViewsWithIds.put(R.id.dismissButton, 9);
    }

    public DialogOverlaysettingsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the root plus nine views with ids; a slot number above 9 in sViewsWithIds would
        // not fit this array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, null, sViewsWithIds));
    }
    private DialogOverlaysettingsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Example: baseMapSpinner, the first view parameter, reads slot 4, where
        // R.id.baseMapSpinner was put. A wrong slot here would cast a view of another type and
        // fail with ClassCastException, or hand the wrong view to the field.
        super(bindingComponent, root, 0
            , (android.widget.Spinner) bindings[4]
            , (android.widget.TextView) bindings[3]
            , (android.widget.CheckBox) bindings[7]
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.Button) bindings[9]
            , (android.widget.SeekBar) bindings[6]
            , (android.widget.TextView) bindings[5]
            , (android.widget.Spinner) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Registers this binding on the root, so a lookup on the dialog's root view finds it.
        setRootTag(root);
        // Resets the all-ones initial flag to 0x1 and schedules a rebind.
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
        synchronized(this) {
            // Nothing is bound to a variable, so clearing the flag ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
