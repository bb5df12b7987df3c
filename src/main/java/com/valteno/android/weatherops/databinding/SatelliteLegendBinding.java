/*
 * Abstract data binding for the satellite_legend layout. It holds typed references to one
 * ImageView and two TextViews. Its static factories either inflate the layout or wrap a view that
 * is already inflated. The overloads that take no component forward to the deprecated ones using
 * DataBindingUtil's default component, and those pass the layout id on to ViewDataBinding.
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

public abstract class SatelliteLegendBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView21;

  public SatelliteLegendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView14, TextView textView16, TextView textView21) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView14 = imageView14;
    this.textView16 = textView16;
    this.textView21 = textView21;
  }

  @NonNull
  public static SatelliteLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default binding component so callers need not pass one; the actual inflation
    // happens in the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static SatelliteLegendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static SatelliteLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.satellite_legend under root and returns the binding
    // created for that layout id, typed through the explicit type argument.
    return ViewDataBinding.<SatelliteLegendBinding>inflateInternal(inflater, R.layout.satellite_legend, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static SatelliteLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent with false yields a detached view that gets no layout params from any parent.
    return ViewDataBinding.<SatelliteLegendBinding>inflateInternal(inflater, R.layout.satellite_legend, null, false, component);
  }

  public static SatelliteLegendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SatelliteLegendBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the binding being looked up by the satellite_legend layout id, so the
    // view passed in should come from that layout.
    return (SatelliteLegendBinding)bind(component, view, R.layout.satellite_legend);
  }
}
