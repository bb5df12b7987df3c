/*
 * Abstract data-binding base for the location list row. It holds final references to five child
 * views. Every inflate and bind overload funnels into the ViewDataBinding library, which builds
 * the concrete binding registered for R.layout.listitem_location. Overloads without a component
 * argument substitute DataBindingUtil's default component; those taking an explicit component are
 * deprecated.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class ListitemLocationBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertCount;

  @NonNull
  public final ImageView iconConditions;

  @NonNull
  public final TextView locationConditions;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView locationTemperature;

  /**
   * _localFieldCount tells ViewDataBinding how many observed fields to track; the concrete
   * subclass passes 0.
   */
  public ListitemLocationBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alertCount, ImageView iconConditions, TextView locationConditions,
      TextView locationName, TextView locationTemperature) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertCount = alertCount;
    this.iconConditions = iconConditions;
    this.locationConditions = locationConditions;
    this.locationName = locationName;
    this.locationTemperature = locationTemperature;
  }

  @NonNull
  public static ListitemLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards to the deprecated two-argument overload with the default component, so every
    // inflate path ends in inflateInternal.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListitemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListitemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout, passing root and attachToRoot through unchanged, and
    // returns the binding the library creates for it.
    return ViewDataBinding.<ListitemLocationBinding>inflateInternal(inflater, R.layout.listitem_location, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ListitemLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListitemLocationBinding>inflateInternal(inflater, R.layout.listitem_location, null, false, component);
  }

  /**
   * Unlike the inflate overloads, neither bind overload is annotated as non-null.
   */
  public static ListitemLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // The static ViewDataBinding bind returns the base type, so the cast narrows it. The layout ID
    // tells the library which binding class to use for this view.
    return (ListitemLocationBinding)bind(component, view, R.layout.listitem_location);
  }
}
