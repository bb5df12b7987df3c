/*
 * Declares the data-binding holder for the include_settings_item_lightning layout. Its fields are
 * a label, a description and a TriStateCheckBox toggle, plus a label, a ProgressBar and a value
 * text for each of the inner, middle and outer rings and for the all-clear row. The plain bind and
 * inflate overloads fetch DataBindingUtil's default component and forward to the overloads that
 * take one. Those pass the layout id to ViewDataBinding's bind or inflateInternal and cast the
 * result to this type. The constructor only stores the views, which a concrete subclass supplies.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltanex.android.application.gui.TriStateCheckBox;
import com.valteno.android.weatherops.R;

public abstract class IncludeSettingsItemLightningBinding extends ViewDataBinding {
  /**
   * The all-clear row uses the same label, progress and value trio as each ring below it.
   */
  @NonNull
  public final TextView allClearLabel;

  @NonNull
  public final ProgressBar allClearProgress;

  @NonNull
  public final TextView allClearValue;

  /**
   * Inner ring trio; the middle and outer rings repeat this label, progress bar and value pattern.
   */
  @NonNull
  public final TextView innerRingLabel;

  @NonNull
  public final ProgressBar innerRingProgress;

  @NonNull
  public final TextView innerRingValue;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemLabel;

  @NonNull
  public final TriStateCheckBox itemToggle;

  @NonNull
  public final TextView middleRingLabel;

  @NonNull
  public final ProgressBar middleRingProgress;

  @NonNull
  public final TextView middleRingValue;

  @NonNull
  public final TextView outerRingLabel;

  @NonNull
  public final ProgressBar outerRingProgress;

  @NonNull
  public final TextView outerRingValue;

  /**
   * Parameters run alphabetically by field name, not in the order of the views; the subclass maps
   * its array slots to this order.
   */
  public IncludeSettingsItemLightningBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView allClearLabel, ProgressBar allClearProgress,
      TextView allClearValue, TextView innerRingLabel, ProgressBar innerRingProgress,
      TextView innerRingValue, TextView itemDescription, TextView itemLabel,
      TriStateCheckBox itemToggle, TextView middleRingLabel, ProgressBar middleRingProgress,
      TextView middleRingValue, TextView outerRingLabel, ProgressBar outerRingProgress,
      TextView outerRingValue) {
    // _localFieldCount goes to ViewDataBinding unchanged as the number of observable fields this
    // binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.allClearLabel = allClearLabel;
    this.allClearProgress = allClearProgress;
    this.allClearValue = allClearValue;
    this.innerRingLabel = innerRingLabel;
    this.innerRingProgress = innerRingProgress;
    this.innerRingValue = innerRingValue;
    this.itemDescription = itemDescription;
    this.itemLabel = itemLabel;
    this.itemToggle = itemToggle;
    this.middleRingLabel = middleRingLabel;
    this.middleRingProgress = middleRingProgress;
    this.middleRingValue = middleRingValue;
    this.outerRingLabel = outerRingLabel;
    this.outerRingProgress = outerRingProgress;
    this.outerRingValue = outerRingValue;
  }

  public static IncludeSettingsItemLightningBinding bind(@NonNull View view) {
    // Uses the default component so callers need not pass one; the overload it calls only casts
    // the result of ViewDataBinding.bind.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeSettingsItemLightningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeSettingsItemLightningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Same as the four-argument form, called with the default component.
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeSettingsItemLightningBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (IncludeSettingsItemLightningBinding)bind(component, view, R.layout.include_settings_item_lightning);
  }

  @Deprecated
  @NonNull
  public static IncludeSettingsItemLightningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and leaves the views unattached, then builds the binding for the new
    // tree.
    return (IncludeSettingsItemLightningBinding)inflateInternal(inflater, R.layout.include_settings_item_lightning, null, false, component);
  }

  @Deprecated
  @NonNull
  public static IncludeSettingsItemLightningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    return (IncludeSettingsItemLightningBinding)inflateInternal(inflater, R.layout.include_settings_item_lightning, parent, attachToParent, component);
  }
}
