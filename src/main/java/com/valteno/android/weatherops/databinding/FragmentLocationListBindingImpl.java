/*
 * Concrete binding for the location list layout, whose root view is the RecyclerView. The
 * constructor takes that root from slot 0, clears its tag, records itself on the root and marks
 * itself dirty. The layout has no variables or observed fields, so executeBindings only resets the
 * dirty flag.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.recyclerview.widget.RecyclerView;

public class FragmentLocationListBindingImpl extends FragmentLocationListBinding  {

    /**
     * Starts at -1 with all bits set; invalidateAll narrows it to 0x1, and executeBindings sets it
     * to 0.
     */
    public long mDirtyFlags = -1L;

    public FragmentLocationListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // One slot with no includes and no id table, so bindings[0] is the root view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private FragmentLocationListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (RecyclerView) bindings[0]
            );
        // Clears the root's layout tag before setRootTag stores this binding on the same view.
        this.locationsRecyclerView.setTag(null);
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
            // Reports pending work whenever the flag is nonzero, which includes the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so the arguments are ignored and true is returned for every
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
        // Nothing is bound; resetting the flag under the lock is the only effect.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
