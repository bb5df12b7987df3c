/*
 * Concrete binding for include_settings_item_lightning, a layout with no binding variables. The
 * constructor has mapBindings collect the root and fifteen identified children into a sixteen-slot
 * array, then passes them to the superclass in its parameter order. It then tags the root with
 * this binding and marks it dirty. The dirty flag is the only state: invalidateAll sets it,
 * hasPendingBindings reads it and executeBindings clears it, each under the object's lock.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.R;

public class IncludeSettingsItemLightningBindingImpl extends IncludeSettingsItemLightningBinding {

    /**
     * Slot assignments: the item label and toggle take 1 and 2, the inner, middle and outer ring
     * trios take 3 to 11, the all-clear trio takes 12 to 14, and the description takes 15.
     */
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.itemLabel, 1);
        sViewsWithIds.put(R.id.itemToggle, 2);
        sViewsWithIds.put(R.id.innerRingLabel, 3);
        sViewsWithIds.put(R.id.innerRingProgress, 4);
        sViewsWithIds.put(R.id.innerRingValue, 5);
        sViewsWithIds.put(R.id.middleRingLabel, 6);
        sViewsWithIds.put(R.id.middleRingProgress, 7);
        sViewsWithIds.put(R.id.middleRingValue, 8);
        sViewsWithIds.put(R.id.outerRingLabel, 9);
        sViewsWithIds.put(R.id.outerRingProgress, 10);
        sViewsWithIds.put(R.id.outerRingValue, 11);
        sViewsWithIds.put(R.id.allClearLabel, 12);
        sViewsWithIds.put(R.id.allClearProgress, 13);
        sViewsWithIds.put(R.id.allClearValue, 14);
        sViewsWithIds.put(R.id.itemDescription, 15);
    }

    public IncludeSettingsItemLightningBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 16 is the slot count: slot 0 for the root plus slots 1 through 15 from the map above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, null, sViewsWithIds));
    }
    private IncludeSettingsItemLightningBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot order differs from parameter order; for example, allClearLabel comes first but is
        // slot 12, and itemDescription, seventh, is slot 15.
        super(bindingComponent, root, 0
            , (android.widget.TextView) bindings[12]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (android.widget.ProgressBar) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[1]
            , (com.soltanex.android.application.gui.TriStateCheckBox) bindings[2]
            , (android.widget.TextView) bindings[6]
            , (android.widget.ProgressBar) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.ProgressBar) bindings[10]
            , (android.widget.TextView) bindings[11]
            );
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        // Records this binding on the root view so that it can later be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 is the only flag used, and any nonzero value counts as pending.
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
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // There is nothing to evaluate, so executing only clears the flag that invalidateAll
            // set.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
