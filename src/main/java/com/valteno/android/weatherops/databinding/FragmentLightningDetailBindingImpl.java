/*
 * Concrete binding for the lightning detail layout. mapBindings fills a three-slot array: slot 0
 * from the tagged root, and slots 1 and 2 by id through sViewsWithIds. The private constructor
 * then casts those slots into the parent's fields. There are no bound variables, so the dirty flag
 * only drives one scheduled executeBindings pass that does nothing but clear it.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.valteno.android.weatherops.R;

public class FragmentLightningDetailBindingImpl extends FragmentLightningDetailBinding {

  /**
   * Maps view ids to array slots for views found by id instead of by tag; each slot number must
   * stay below the array size of 3 passed to mapBindings.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.mapView, 1);
    sViewsWithIds.put(R.id.bottomLabel, 2);
  }

  public long mDirtyFlags = -1L;

  public FragmentLightningDetailBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // Mapping happens in the delegating call so that super receives the views as constructor
    // arguments.
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
  }

  private FragmentLightningDetailBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (TextView) bindings[2]
        , (MapView) bindings[1]
        , (LinearLayout) bindings[0]
        );
    // Clears the root tag used during mapping; setRootTag then stores this binding on root.
    this.rootView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      mDirtyFlags = 1L;
    }
    // Schedules a later pass that calls executeBindings, which here only resets mDirtyFlags to 0.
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
