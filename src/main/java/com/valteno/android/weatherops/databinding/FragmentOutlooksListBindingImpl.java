/*
 * Concrete binding for the outlooks list. The root view is itself the recycler, so there is no id
 * table and nothing is observed, and each binding pass only clears the dirty flag.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FragmentOutlooksListBindingImpl extends FragmentOutlooksListBinding {

  @Nullable
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;

  /**
   * No id table is needed: the only view is the root in slot 0, found by its tag, which is why the
   * array below has size 1.
   */
  @Nullable
  private static final android.util.SparseIntArray sViewsWithIds = null;

  public FragmentOutlooksListBindingImpl(
      @Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    this(bindingComponent, root, mapBindings(bindingComponent, root, 1, sIncludes, sViewsWithIds));
  }
  private FragmentOutlooksListBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    super(bindingComponent, root, 0
        , (com.valteno.android.weatherops.fragments.outlooks.OutlooksRecyclerView) bindings[0]
        );
    // Clears the lookup tag on the recycler, which is also the root, before setRootTag stores this
    // binding there.
    this.outlooksRecyclerView.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the all-ones starting value with one bit, so exactly one pending pass is
        // recorded.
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
    return false;
  }

  @Override
  public void executeBindings() {
    // Resets the flag so hasPendingBindings reports false after the pass.
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
