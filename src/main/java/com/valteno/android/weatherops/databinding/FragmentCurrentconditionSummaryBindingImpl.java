/*
 * Builds the summary binding for the default layout variant. The root view's tree is scanned once,
 * each id in sViewsWithIds is resolved to a slot, and the seven views found are handed to the
 * parent constructor, with null for the eleven views this variant lacks. The layout declares no
 * variables or observables, so a binding pass does nothing except clear the dirty flag that
 * invalidateAll sets.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentCurrentconditionSummaryBindingImpl extends FragmentCurrentconditionSummaryBinding  {

  /**
   * Maps each view id to its index in the bindings array. Index 0 is kept for the root
   * RelativeLayout.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.currentTemperature, 1);
    sViewsWithIds.put(R.id.highTemperature, 2);
    sViewsWithIds.put(R.id.lowTemperature, 3);
    sViewsWithIds.put(R.id.locationConditions, 4);
    sViewsWithIds.put(R.id.iconConditions, 5);
    sViewsWithIds.put(R.id.apparentTemp, 6);
    sViewsWithIds.put(R.id.apparentTempLabel, 7);
  }

  public FragmentCurrentconditionSummaryBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 8 is the seven ids plus the root slot 0.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }
  private FragmentCurrentconditionSummaryBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The arguments follow the parent's parameter order, not slot order. For example, bindings[6]
    // goes first as apparentTemp and bindings[1] goes ninth as currentTemperature.
    super(bindingComponent, root, 0
        , (android.widget.TextView) bindings[6]
        , (android.widget.TextView) bindings[7]
        , null
        , null
        , null
        , null
        , null
        , null
        , (android.widget.TextView) bindings[1]
        , null
        , (android.widget.TextView) bindings[2]
        , null
        , (android.widget.ImageView) bindings[5]
        , (android.widget.TextView) bindings[4]
        , (android.widget.TextView) bindings[3]
        , null
        , null
        , null
        );
    ((RelativeLayout) bindings[0]).setTag(null);
    // setRootTag stores this binding on the root view, which is how a later bind call on the same
    // view can find it.
    setRootTag(root);
    // Marks the binding dirty and asks for a first pass, so hasPendingBindings reports true until
    // executeBindings has run.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x1 is the only flag this class uses, and it means a full rebind.
        mDirtyFlags = 0x1L;
    }
    // requestRebind has the library schedule executeBindings instead of running it at once.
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
    // Returns true for any id and ignores the value, because the layout declares no variables to
    // store.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No observable fields are registered, so a change notification never triggers a rebind.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Clears the pending state. No view is written, because the layout has no binding
      // expressions.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
