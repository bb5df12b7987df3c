/*
 * Creates the davis-connect binding from an inflated root LinearLayout. mapBindings puts each of
 * the three mapped views in its slot, and the constructor passes those slots to the parent. With
 * no layout variables, a binding pass only clears the dirty flag.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentDavisConnectBindingImpl extends FragmentDavisConnectBinding  {

  /**
   * Maps the search field, button and list to slots 1, 2 and 3. Slot 0 is the root.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.searchEditText, 1);
    sViewsWithIds.put(R.id.searchButton, 2);
    sViewsWithIds.put(R.id.davisRecyclerView, 3);
  }

  public FragmentDavisConnectBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The size of 4 covers the root plus the three mapped views.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, null, sViewsWithIds));
  }
  private FragmentDavisConnectBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The slots are passed in reverse, 3, 2, 1, to match the parent's order of list, button,
    // field.
    super(bindingComponent, root, 0
        , (com.valteno.android.weatherops.fragments.asset.davis.DavisRecyclerView) bindings[3]
        , (android.widget.TextView) bindings[2]
        , (android.widget.EditText) bindings[1]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    // Stores this binding on the root so that binding that view again finds it.
    setRootTag(root);
    // Sets the single dirty bit and requests the first pass.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        mDirtyFlags = 0x1L;
    }
    // The rebind is scheduled, not run at once.
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        // Stays true from construction until executeBindings clears the flags.
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Any variable id is accepted and ignored.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observables are tracked, so this never asks for a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Only resets the dirty flags, because there are no expressions to apply.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
