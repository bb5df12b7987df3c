/*
 * Concrete binding for the hourly threat layout, which has no bound variables. It takes the single
 * mapped view, marks itself dirty and schedules a rebind, and its executeBindings only clears that
 * mark.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.fragments.asset.hourlyThreats.HourlyThreatRecyclerView;

public class FragmentHourlyThreatBindingImpl extends FragmentHourlyThreatBinding {

  /**
   * Starts at -1, so every bit reads dirty before the constructor calls invalidateAll; every read
   * and write happens under the instance lock.
   */
  public long mDirtyFlags = -1L;

  public FragmentHourlyThreatBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // mapBindings fills a one-slot array, and the recycler view is taken from slot 0.
    super(bindingComponent, root, 0
        , (HourlyThreatRecyclerView) ViewDataBinding.mapBindings(bindingComponent, root, 1, null, null)[0]
        );
    // Clears the tag that mapBindings read, and setRootTag then stores this binding on root.
    this.hourlyThreatRecyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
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
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
}
