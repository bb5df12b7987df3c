/*
 * Concrete data binding for the location header row, which includes the fix-password layout.
 * Static tables tell mapBindings that slot 1 holds the included layout's binding and slots 2 to 11
 * hold plain views. The constructor registers the nested binding as contained. Invalidation, the
 * pending check, the lifecycle owner and execution are all forwarded to it, so the two bind and
 * rebind together. The nested binding is observed as local field 0: a change of all its fields
 * sets dirty bit 0x1, while a full invalidation sets 0x2.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.lifecycle.LifecycleOwner;

import com.valteno.android.weatherops.R;

public class ListitemLocationHeaderBindingImpl extends ListitemLocationHeaderBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags = -1L;

    static {
        // Sized to the twelve binding slots. setIncludes(0, …) says the include sits under the
        // root in slot 0, is named layout_fix_password, goes into slot 1, and uses
        // R.layout.layout_fix_password.
        sIncludes = new IncludedLayouts(12);
        sIncludes.setIncludes(0
                , new String[] {"layout_fix_password"}
                , new int[] {1}
                , new int[] {R.layout.layout_fix_password});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.hints, 2);
        sViewsWithIds.put(R.id.hint1, 3);
        sViewsWithIds.put(R.id.next1, 4);
        sViewsWithIds.put(R.id.hint2, 5);
        sViewsWithIds.put(R.id.imageView4, 6);
        sViewsWithIds.put(R.id.next2, 7);
        sViewsWithIds.put(R.id.hint3, 8);
        sViewsWithIds.put(R.id.next3, 9);
        sViewsWithIds.put(R.id.hint4, 10);
        sViewsWithIds.put(R.id.done, 11);
    }

    public ListitemLocationHeaderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Twelve slots: the root, one include, and ten views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
    }

    private ListitemLocationHeaderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the number of observed local fields, namely the included binding that
        // onFieldChange matches as case 0.
        super(bindingComponent, root, 1
                , (android.widget.Button) bindings[11]
                , (LayoutFixPasswordBinding) bindings[1]
                , (android.widget.LinearLayout) bindings[3]
                , (android.widget.LinearLayout) bindings[5]
                , (android.widget.LinearLayout) bindings[8]
                , (android.widget.LinearLayout) bindings[10]
                , (android.widget.FrameLayout) bindings[2]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.Button) bindings[4]
                , (android.widget.Button) bindings[7]
                , (android.widget.Button) bindings[9]
        );
        // Marks the included binding as contained in this one, so its rebind requests are routed
        // through this binding.
        setContainedBinding(this.fixPasswordLayout);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0x2 records a full invalidation, kept distinct from the 0x1 bit set by changes
            // in the included binding.
            mDirtyFlags = 0x2L;
        }
        // Invalidating the child as well keeps both bindings dirty together, so the next execute
        // refreshes both.
        fixPasswordLayout.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The row counts as pending whenever the included binding has work, even if this binding's
        // own flags are zero.
        if (fixPasswordLayout.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Gives the included binding the same lifecycle owner, so both use one owner for
        // lifecycle-aware updates.
        fixPasswordLayout.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Any variable ID is accepted and the value is ignored; the layout declares no variables.
        return true;
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Only local field 0, the included binding, is observed; any other ID reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeFixPasswordLayout((LayoutFixPasswordBinding) object, fieldId);
        }
        return false;
    }
    /**
     * Returns true only for fieldId 0, after setting bit 0x1 so the library schedules a rebind.
     * Any other field ID leaves the flags untouched and returns false.
     */
    private boolean onChangeFixPasswordLayout(LayoutFixPasswordBinding FixPasswordLayout, int fieldId) {
        // field id 0 stands for a change of all fields
        if (fieldId == 0) {
            synchronized(this) {
                mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Own flags are cleared first, then executeBindingsOn runs the included binding's pending
        // work. The child therefore still refreshes even though this binding has no expressions of
        // its own.
        executeBindingsOn(fixPasswordLayout);
    }
}
