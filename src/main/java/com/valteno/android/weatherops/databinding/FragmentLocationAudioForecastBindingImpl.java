/*
 * Concrete binding for the audio forecast layout. A static id table tells mapBindings where to
 * place the three inner views, and the root occupies slot 0. The constructor casts each slot to
 * the view type the base class expects, clears the root tag, records itself on the root and marks
 * itself dirty. With no variables or observed fields, executeBindings only clears that dirty flag.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.soltanex.android.application.gui.TriStateToggleButton;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.gui.NonDispatchingRelativeLayout;

public class FragmentLocationAudioForecastBindingImpl extends FragmentLocationAudioForecastBinding  {

    /**
     * Maps each view id to its slot in the bindings array: playAlertAudio to 1, title to 2 and
     * detailChevron to 3. Slot 0 is left for the root.
     */
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.playAlertAudio, 1);
        sViewsWithIds.put(R.id.title, 2);
        sViewsWithIds.put(R.id.detailChevron, 3);
    }

    /**
     * Starts at -1; the constructor's invalidateAll sets it to 0x1, and executeBindings clears it
     * to 0.
     */
    public long mDirtyFlags = -1L;

    public FragmentLocationAudioForecastBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Four slots, one for the root plus one for each of the three ids in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
    }
    /**
     * The casts must match the view types in the layout, or a ClassCastException is thrown here
     * during construction.
     */
    private FragmentLocationAudioForecastBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ImageView) bindings[3]
            , (TriStateToggleButton) bindings[1]
            , (NonDispatchingRelativeLayout) bindings[0]
            , (TextView) bindings[2]
            );
        // rootLayout is slot 0, the root, so its layout tag is cleared before setRootTag stores
        // this binding on that same view.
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
            // A nonzero value, including the initial -1, means executeBindings has not yet run
            // since the last invalidation.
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
        // No views are updated here; the method only marks the binding as up to date.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
