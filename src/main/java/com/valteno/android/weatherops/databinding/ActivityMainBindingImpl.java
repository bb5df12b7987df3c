/*
 * Binds the main activity's layout: a DrawerLayout root that includes the app bar layout and holds
 * the navigation drawer view. The constructor maps the view tree into three slots, hands them to
 * ActivityMainBinding, adopts the included binding and requests a first rebind. A long of dirty
 * bits records what must be redone, set and cleared under the object's lock. Calls that reach the
 * app bar binding go on to it after the local step.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.BR;
import com.valteno.android.weatherops.R;

/**
 * The app bar layout is included under the drawer at slot 1 and observed as local field 0;
 * invalidation, pending checks, lifecycle and execution are forwarded to it.
 */
public class ActivityMainBindingImpl extends ActivityMainBinding  {

    @Nullable
    public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized for the three slots mapBindings fills below; slot 0 is the DrawerLayout, the
        // parent in which the include sits.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // The include named activity_main_appbar inside slot 0 fills slot 1 with a binding of that
        // layout rather than a plain view.
        sIncludes.setIncludes(0, 
            new String[] {"activity_main_appbar"},
            new int[] {1},
            new int[] {com.valteno.android.weatherops.R.layout.activity_main_appbar});
        sViewsWithIds = new android.util.SparseIntArray();
        // The drawer view is found by its id and put in slot 2.
        sViewsWithIds.put(R.id.nav_view, 2);
    }

    public ActivityMainBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the views under root and returns the 3 slots that the private
        // constructor casts by index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityMainBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (com.valteno.android.weatherops.databinding.ActivityMainAppbarBinding) bindings[1]
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.valteno.android.weatherops.gui.MainNavDrawer) bindings[2]
            );
        // Makes this binding the app bar binding's container, so that binding's rebinds run from
        // here.
        setContainedBinding(this.bindingMainAppbar);
        this.drawerLayout.setTag(null);
        // Tags the root view with this binding so the binding can be looked up from the view.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Sets only flag 1 (0x2); flag 0 is set by a change in the app bar binding.
                mDirtyFlags = 0x2L;
        }
        bindingMainAppbar.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the included layout counts here too: flags 0 here with the app bar dirty
        // still returns true.
        if (bindingMainAppbar.hasPendingBindings()) {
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
        // Observers inside the app bar binding follow the same lifecycle owner.
        bindingMainAppbar.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeBindingMainAppbar((com.valteno.android.weatherops.databinding.ActivityMainAppbarBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeBindingMainAppbar(com.valteno.android.weatherops.databinding.ActivityMainAppbarBinding BindingMainAppbar, int fieldId) {
        // Only a change to every field of the app bar marks it; from flags 0 this leaves 0x1 and
        // returns true, so a rebind is requested; any other field id returns false.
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
            // Cleared before the app bar runs, so a change reported meanwhile sets a new bit and
            // is rebound later.
            mDirtyFlags = 0;
        }
        executeBindingsOn(bindingMainAppbar);
    }
    // dirty flag
    public  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): bindingMainAppbar
        flag 1 (0x2L): null
    flag mapping end*/
}
