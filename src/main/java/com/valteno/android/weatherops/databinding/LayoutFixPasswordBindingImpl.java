/*
 * Concrete binding for layout_fix_password. It locates the root and five identified views, hands
 * them to the abstract parent's constructor, and keeps a dirty-flag word that schedules and clears
 * rebinds. No variables or observable fields are declared, so executeBindings only resets the
 * flags and never writes to a view.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public class LayoutFixPasswordBindingImpl extends LayoutFixPasswordBinding {

    /**
     * Maps each view id to its slot in the array that mapBindings returns. Slot 0 holds the root,
     * so the ids take slots 1 to 5 and the array size passed below is 6.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.p1, 1);
        sViewsWithIds.put(R.id.p2, 2);
        sViewsWithIds.put(R.id.p3, 3);
        sViewsWithIds.put(R.id.p4, 4);
        sViewsWithIds.put(R.id.passwordResetButton, 5);
    }

    public LayoutFixPasswordBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }
    private LayoutFixPasswordBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are unpacked using the numbers registered above, so p1 comes from slot 1 and
        // passwordResetButton from slot 5.
        super(bindingComponent, root, 0
            , (TextView) bindings[1]
            , (TextView) bindings[2]
            , (TextView) bindings[3]
            , (TextView) bindings[4]
            , (Button) bindings[5]
            );
        ((LinearLayout) bindings[0]).setTag(null);
        // Stores this binding as the root's tag, so later binding lookups on the same view can
        // find it.
        setRootTag(root);
        // By this point the field initializer has set mDirtyFlags to all ones after super()
        // returned. This call lowers it to 0x1 and requests a rebind, so hasPendingBindings
        // reports true until executeBindings sets it to 0.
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
