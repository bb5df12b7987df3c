/*
 * Builds the summary binding for the sw600dp layout variant, whose root is a LinearLayout. It
 * finds eleven views by id and passes them to the parent. The seven views that appear only in the
 * default variant get null, so each field this variant lacks stays null. Rebinding works as in the
 * default variant: invalidateAll sets one dirty bit, requestRebind schedules a pass, and
 * executeBindings only clears that bit, because no variables or observables exist.
 */
package com.valteno.android.weatherops.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import com.valteno.android.weatherops.R;

public class FragmentCurrentconditionSummaryBindingSw600dpImpl extends FragmentCurrentconditionSummaryBinding  {

  /**
   * Maps view ids to slots 1 to 11 of the bindings array. Slot 0 holds the root.
   */
  public static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.currentCondView1, 1);
    sViewsWithIds.put(R.id.currentConditionTemp, 2);
    sViewsWithIds.put(R.id.currentConditionWxImageView, 3);
    sViewsWithIds.put(R.id.currentConditionWxText, 4);
    sViewsWithIds.put(R.id.currentConditionFeelsLike, 5);
    sViewsWithIds.put(R.id.currentCondView2, 6);
    sViewsWithIds.put(R.id.humidityTextView, 7);
    sViewsWithIds.put(R.id.dewPointTextView, 8);
    sViewsWithIds.put(R.id.windTextView, 9);
    sViewsWithIds.put(R.id.pressureTextView, 10);
    sViewsWithIds.put(R.id.pressureTrendImage, 11);
  }

  public FragmentCurrentconditionSummaryBindingSw600dpImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
    // The array size of 12 is the eleven mapped ids plus the root slot.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 12, null, sViewsWithIds));
  }
  private FragmentCurrentconditionSummaryBindingSw600dpImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // Arguments follow the parent's order. For example, currentCondView1 takes bindings[1],
    // currentCondView2 takes bindings[6] and windTextView takes bindings[9], the last argument.
    // The nulls fill apparentTemp, apparentTempLabel, currentTemperature, highTemperature,
    // iconConditions, locationConditions and lowTemperature.
    super(bindingComponent, root, 0
        , null
        , null
        , (android.widget.LinearLayout) bindings[1]
        , (android.widget.LinearLayout) bindings[6]
        , (android.widget.TextView) bindings[5]
        , (android.widget.TextView) bindings[2]
        , (android.widget.ImageView) bindings[3]
        , (android.widget.TextView) bindings[4]
        , null
        , (android.widget.TextView) bindings[8]
        , null
        , (android.widget.TextView) bindings[7]
        , null
        , null
        , null
        , (android.widget.TextView) bindings[10]
        , (android.widget.ImageView) bindings[11]
        , (android.widget.TextView) bindings[9]
        );
    ((LinearLayout) bindings[0]).setTag(null);
    // Records this binding on the root view so that binding the same view later returns this
    // instance.
    setRootTag(root);
    // Starts with a dirty flag set and a rebind requested.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // A single bit, 0x1, means everything needs rebinding.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit counts as pending. This includes the all-ones starting value and the 0x1 set
      // by invalidateAll.
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Accepts any variable id and returns true without storing anything, since the layout defines
    // no variables.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Returns false because no observable field was ever registered.
    return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // Marks the binding as up to date. No view contents change.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
}
