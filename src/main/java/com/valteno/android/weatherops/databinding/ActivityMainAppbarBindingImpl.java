/*
 * Binds the activity_main_appbar layout, holding its Toolbar and a nested binding for the
 * activity_main_content layout included under the root. mapBindings fills a three-slot array: slot
 * 0 is the root CoordinatorLayout, slot 1 the included binding and slot 2 the toolbar.
 * Invalidation, pending checks, the lifecycle owner and execution are each passed on to the nested
 * binding, so the two rebind together.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.valteno.android.weatherops.R;

public class ActivityMainAppbarBindingImpl extends ActivityMainAppbarBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // Index 0 names the view that holds the include, here the root. The arrays give the
        // include name, its slot 1 and its layout id.
        sIncludes.setIncludes(0, 
            new String[] {"activity_main_content"},
            new int[] {1},
            new int[] {com.valteno.android.weatherops.R.layout.activity_main_content});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 2);
    }
    @NonNull
    public final com.valteno.android.weatherops.databinding.ActivityMainContentBinding mboundView01;

    public ActivityMainAppbarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityMainAppbarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            );
        this.mboundView01 = (com.valteno.android.weatherops.databinding.ActivityMainContentBinding) bindings[1];
        // setContainedBinding links the nested binding to this one as its container.
        setContainedBinding(this.mboundView01);
        ((CoordinatorLayout) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The nested binding is invalidated after this one's flag is set, so both report pending
        // work.
        mboundView01.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Even with no flags of its own set, pending work in the nested binding keeps this one
        // pending.
        if (mboundView01.hasPendingBindings()) {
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
        mboundView01.setLifecycleOwner(lifecycleOwner);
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
        // Clearing its own flags and then running the nested binding is all the work a rebind does
        // here.
        executeBindingsOn(mboundView01);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
}
