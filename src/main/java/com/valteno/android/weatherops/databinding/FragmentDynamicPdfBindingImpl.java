/*
 * Builds the dynamic-pdf binding from a root ConstraintLayout. mapBindings resolves the one mapped
 * id into slot 1, and the constructor passes it to the parent as dynamicContainer. The layout has
 * no variables, so invalidateAll and executeBindings only set and clear a single dirty bit.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentDynamicPdfBindingImpl extends FragmentDynamicPdfBinding  {

  /**
   * Maps dynamicContainer to slot 1. The root takes slot 0.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.dynamicContainer, 1);
  }

  public FragmentDynamicPdfBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // A size of 2 holds the root and the one mapped view.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 2, null, sViewsWithIds));
  }
  private FragmentDynamicPdfBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (android.widget.LinearLayout) bindings[1]
        );
    ((ConstraintLayout) bindings[0]).setTag(null);
    // Records this binding on the root view so that later bind calls on it can find this instance.
    setRootTag(root);
    // Leaves a pass pending until executeBindings runs.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The value 0x1 is the single flag that stands for a full rebind.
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
    // Returns true for every id and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No field is observed, so no change causes a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    // Clears the flags. No view is written.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
