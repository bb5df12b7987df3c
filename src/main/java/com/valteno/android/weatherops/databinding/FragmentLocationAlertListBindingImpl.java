/*
 * Concrete binding for the alert list layout, whose root view is the ListView itself. The
 * constructor collects that view, clears its tag, records itself on the root and marks itself
 * dirty. The layout declares no variables or observed fields, so the dirty flag only tracks
 * whether executeBindings has run since the last invalidateAll.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class FragmentLocationAlertListBindingImpl extends FragmentLocationAlertListBinding  {

    /**
     * Starts at -1, with all bits set. The constructor's invalidateAll narrows it to 0x1, and
     * executeBindings resets it to 0.
     */
    public long mDirtyFlags = -1L;

    public FragmentLocationAlertListBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Asks for one slot with no includes and no id table, so bindings[0] is the root view,
        // which is cast to ListView.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, null));
    }
    private FragmentLocationAlertListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (ListView) bindings[0]
            );
        // Clears the root's layout tag, and setRootTag then stores this binding on the root so it
        // can be found from the view.
        this.list.setTag(null);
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
            // Any nonzero value counts as pending, including the initial -1.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // The layout has no variables, so the id and value are ignored and true is returned for
        // any input.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        // Nothing is bound here; clearing the flag under the lock only ends the pending state
        // reported by hasPendingBindings.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
