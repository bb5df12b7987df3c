/*
 * Concrete binding for the weather location layout; it finds its views in one pass and keeps no
 * bound variables. Construction maps the tree, clears the root tag, attaches the binding to the
 * root and marks it dirty. The first executeBindings only clears that mark.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.gui.NonFocusableNestedScrollView;

public class FragmentWeatherLocationBindingImpl extends FragmentWeatherLocationBinding  {

    /**
     * The seven ids get slots 1 through 7. Slot 0 is reserved for the root, which is why the array
     * length passed to mapBindings is 8.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.collapsing_toolbar, 2);
        sViewsWithIds.put(R.id.mapView, 3);
        sViewsWithIds.put(R.id.map_area, 4);
        sViewsWithIds.put(R.id.toolbar, 5);
        sViewsWithIds.put(R.id.scrollView, 6);
        sViewsWithIds.put(R.id.contentLayout, 7);
    }

    public FragmentWeatherLocationBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
    }
    private FragmentWeatherLocationBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the parent constructor's order, not the slot numbers. bindings[0]
        // is cast to CoordinatorLayout and becomes mainContent, so the layout's root must stay a
        // CoordinatorLayout.
        super(bindingComponent, root, 0
            , (AppBarLayout) bindings[1]
            , (CollapsingToolbarLayout) bindings[2]
            , (LinearLayout) bindings[7]
            , (CoordinatorLayout) bindings[0]
            , (FrameLayout) bindings[4]
            , (MapView) bindings[3]
            , (NonFocusableNestedScrollView) bindings[6]
            , (Toolbar) bindings[5]
            );
        // Clears the root's tag before setRootTag stores this binding there.
        this.mainContent.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing is observed. requestRebind schedules
                // executeBindings, which resets the flags so that hasPendingBindings returns
                // false.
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
        // Returns false, since _localFieldCount is 0 and no observable field is registered.
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    public  long mDirtyFlags = 0xffff_ffff_ffff_ffffL;
}
