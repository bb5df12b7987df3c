/*
 * Declares the data-binding holder for the include_settings_item layout, with its label,
 * description and TriStateCheckBox toggle as final fields. The bind and inflate overloads without
 * a component argument fetch DataBindingUtil's default component and forward to the overloads that
 * take one. Those pass the layout id to ViewDataBinding's bind or inflateInternal and cast the
 * result to this type. A concrete subclass supplies the views through the constructor.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltanex.android.application.gui.TriStateCheckBox;
import com.valteno.android.weatherops.R;

public abstract class IncludeSettingsItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final TextView itemLabel;

  @NonNull
  public final TriStateCheckBox itemToggle;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged as the number of observable fields this
   * binding tracks.
   */
  public IncludeSettingsItemBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView itemDescription, TextView itemLabel, TriStateCheckBox itemToggle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.itemDescription = itemDescription;
    this.itemLabel = itemLabel;
    this.itemToggle = itemToggle;
  }

  public static IncludeSettingsItemBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeSettingsItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeSettingsItemBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated, so no new views are created.
    return (IncludeSettingsItemBinding)bind(component, view, R.layout.include_settings_item);
  }

  @Deprecated
  @NonNull
  public static IncludeSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Both creates the views from the layout id and builds the binding for them in one call.
    return (IncludeSettingsItemBinding)inflateInternal(inflater, R.layout.include_settings_item, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static IncludeSettingsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (IncludeSettingsItemBinding)inflateInternal(inflater, R.layout.include_settings_item, null, false, component);
  }
}
