/*
 * Creates the forecast-asset binding from an inflated root LinearLayout. Eleven ids are resolved
 * into slots 1 to 11 in one pass over the tree, then reordered to fit the parent constructor. The
 * layout has no variables or observables, so the dirty flag is set by invalidateAll and cleared by
 * executeBindings without any view being changed.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentForecastAssetBindingImpl extends FragmentForecastAssetBinding  {

  /**
   * Gives slots 1 to 11 in layout order, from sunrise through productWeatherCheck. Slot 0 is the
   * root.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.sunrise, 1);
    sViewsWithIds.put(R.id.sunset, 2);
    sViewsWithIds.put(R.id.wind, 3);
    sViewsWithIds.put(R.id.humidity, 4);
    sViewsWithIds.put(R.id.windGust, 5);
    sViewsWithIds.put(R.id.visibility, 6);
    sViewsWithIds.put(R.id.dewPoint, 7);
    sViewsWithIds.put(R.id.pressure, 8);
    sViewsWithIds.put(R.id.dailyPlannerContainer, 9);
    sViewsWithIds.put(R.id.productDailyPlanner, 10);
    sViewsWithIds.put(R.id.productWeatherCheck, 11);
  }

  public FragmentForecastAssetBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size of 12 is the eleven mapped ids plus the root slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }
  private FragmentForecastAssetBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Slots are reordered into the parent's order. For example, dailyPlannerContainer comes first
    // from slot 9, humidity comes third from slot 4, and windGust comes last from slot 5.
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[9]
        , (android.widget.TextView) bindings[7]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[8]
        , (android.widget.TextView) bindings[10]
        , (android.widget.TextView) bindings[11]
        , (android.widget.TextView) bindings[1]
        , (android.widget.TextView) bindings[2]
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[3]
        , (android.widget.TextView) bindings[5]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    // Stores this binding on the root view so that later binds of that view return it.
    setRootTag(root);
    // Sets the dirty bit and schedules the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit 0x1 stands for a full rebind.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Reports pending work while any bit is set.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Ignores the variable and returns true for any id.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because nothing is observed.
    return false;
  }

  @Override
  public void executeBindings() {
    // Only clears the flags, because there are no expressions to apply.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
