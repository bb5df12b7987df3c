/*
 * Binds the support screen and drives the included legal links binding together with its own.
 * mapBindings fills five slots: the root at 0, the include's binding at 1 from sIncludes, then the
 * list, version line and send-log button from sViewsWithIds. Flag 0x2 marks the screen itself and
 * 0x1 a change of the child. invalidateAll, hasPendingBindings, setLifecycleOwner and
 * executeBindings each also act on the child, so one executeBindings call covers both bindings.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.BR;
import com.valteno.android.weatherops.R;

/**
 * The included legal links sit under the root at slot 1 and are observed as local field 0;
 * the layout has no variables, so executeBindings only forwards to that child.
 */
public class FragmentSupportBindingImpl extends FragmentSupportBinding  {

    /**
     * Set at index 0, the root: the include named include_support_legal goes into slot 1, and its
     * layout id lets mapBindings create the child binding there. 5 is the total array size.
     */
    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Slots 2 to 4: list, version line, send-log button, after the include at 1.
     */
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, 
            new String[] {"include_support_legal"},
            new int[] {1},
            new int[] {com.valteno.android.weatherops.R.layout.include_support_legal});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(android.R.id.list, 2);
        sViewsWithIds.put(R.id.versionInfo, 3);
        sViewsWithIds.put(R.id.buttonSendLog, 4);
    }

    public FragmentSupportBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: root, child binding, list, version text, button.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private FragmentSupportBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.Button) bindings[4]
            , (com.valteno.android.weatherops.databinding.IncludeSupportLegalBinding) bindings[1]
            , (android.widget.ListView) bindings[2]
            , (android.widget.TextView) bindings[3]
            );
        // Links the child to this binding as its container, so the child's rebind requests go
        // through this one.
        setContainedBinding(this.headerBinding);
        ((android.widget.LinearLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the screen's own flag; 0x1 is kept for a change reported by the child.
                mDirtyFlags = 0x2L;
        }
        // The child is invalidated as well, so a full rebind reaches the included views too.
        headerBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A pending child makes the whole screen pending, even when this binding's own flags are
        // 0.
        if (headerBinding.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The child gets the same owner, so both follow the same lifecycle when rebinds wait for
        // it.
        headerBinding.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is the only one registered; any other id is reported as no change.
        switch (localFieldId) {
            case 0 :
                return onChangeHeaderBinding((com.valteno.android.weatherops.databinding.IncludeSupportLegalBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeHeaderBinding(com.valteno.android.weatherops.databinding.IncludeSupportLegalBinding HeaderBinding, int fieldId) {
        // Only a change of the whole child object (BR._all) sets the 0x1 flag and returns true,
        // which signals that a rebind is needed; any other field id returns false.
        if (fieldId == BR._all) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
                }
                return true;
        }
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            // Flags are cleared before the child runs, so a change raised while the child binds
            // sets a fresh flag instead of being wiped.
            mDirtyFlags = 0;
        }
        // Executes the child's pending bindings now, in the same pass as this binding's.
        executeBindingsOn(headerBinding);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): headerBinding
        flag 1 (0x2L): null
    flag mapping end*/
}
