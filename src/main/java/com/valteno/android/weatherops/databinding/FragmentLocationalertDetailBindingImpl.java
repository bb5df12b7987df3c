/*
 * Concrete binding for the location alert detail layout. It finds the twelve views once, at
 * construction, and has no variables or observed fields, so a binding pass only clears the dirty
 * state. Construction maps the tree and stores the views through the parent constructor. It then
 * tags the root with this binding and invalidates, which schedules one rebind.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.R;

public class FragmentLocationalertDetailBindingImpl extends FragmentLocationalertDetailBinding {

  /**
   * There are no included layouts, so views are found by id and tag alone.
   */
  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * Maps each view id to its slot in the array that mapBindings builds. Slot 0 belongs to the root
   * CoordinatorLayout, which is found by its tag, so the ids start at 1. For example, R.id.mapView
   * maps to 3, and bindings[3] is cast to MapView below.
   */
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.appbar, 1);
    sViewsWithIds.put(R.id.collapsing_toolbar, 2);
    sViewsWithIds.put(R.id.mapView, 3);
    sViewsWithIds.put(R.id.toolbar, 4);
    sViewsWithIds.put(R.id.playAlertAudio, 5);
    sViewsWithIds.put(R.id.alertTitle, 6);
    sViewsWithIds.put(R.id.alertExpiry, 7);
    sViewsWithIds.put(R.id.shareButton, 8);
    sViewsWithIds.put(R.id.scrollView, 9);
    sViewsWithIds.put(R.id.alertBody, 10);
    sViewsWithIds.put(R.id.radarDetail_addRemoveToFavorites, 11);
  }

  public FragmentLocationalertDetailBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size 12 is the highest slot plus one: slots 1 to 11 come from the id table and
    // slot 0 from the root.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds));
  }
  private FragmentLocationalertDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Passes 0 observed fields. The argument order follows the parent constructor, not slot order,
    // so slot 10 comes first as alertBody.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[6]
        , (com.google.android.material.appbar.AppBarLayout) bindings[1]
        , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
        , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
        , (com.google.android.gms.maps.MapView) bindings[3]
        , (com.soltanex.android.application.gui.TriStateToggleButton) bindings[5]
        , (android.widget.Button) bindings[11]
        , (androidx.core.widget.NestedScrollView) bindings[9]
        , (android.widget.ImageView) bindings[8]
        , (androidx.appcompat.widget.Toolbar) bindings[4]
        );
    // Clears the lookup tag on the root, then setRootTag stores this binding on the root view so
    // later bind calls can find it.
    this.mainContent.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value with a single bit, which is enough to make
        // hasPendingBindings report true until executeBindings runs.
        mDirtyFlags = 0x1L;
    }
    // Only schedules a binding pass; executeBindings runs later, not inside this call.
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
    return false;
  }

  @Override
  public void executeBindings() {
    // With nothing bound, the pass only resets the flags, so hasPendingBindings returns false
    // afterwards.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
