/*
 * Declares the radar legend binding as an abstract data binding with typed fields for three images
 * and three text views. Every inflate and bind overload funnels into ViewDataBinding's helpers
 * keyed by R.layout.radar_legend. The overloads not marked deprecated pass DataBindingUtil's
 * default component. A concrete subclass such as RadarLegendBindingImpl supplies the six views
 * through the constructor.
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

public abstract class RadarLegendBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView10;

  @NonNull
  public final ImageView imageView13;

  @NonNull
  public final ImageView imageView14;

  @NonNull
  public final TextView textView15;

  @NonNull
  public final TextView textView16;

  @NonNull
  public final TextView textView6;

  public RadarLegendBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView10, ImageView imageView13, ImageView imageView14, TextView textView15,
      TextView textView16, TextView textView6) {
    // The first three arguments go to ViewDataBinding. The six views below are stored as given,
    // with no checks.
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView10 = imageView10;
    this.imageView13 = imageView13;
    this.imageView14 = imageView14;
    this.textView15 = textView15;
    this.textView16 = textView16;
    this.textView6 = textView6;
  }

  @NonNull
  public static RadarLegendBinding inflate(@NonNull LayoutInflater inflater) {
    // Supplies DataBindingUtil's default binding component so callers need not pass one.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RadarLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RadarLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // inflateInternal inflates R.layout.radar_legend under parent, attaching it according to
    // attachToParent, and returns the binding created for that layout.
    return ViewDataBinding.<RadarLegendBinding>inflateInternal(inflater, R.layout.radar_legend, parent, attachToParent, component);
  }

  @Deprecated
  @NonNull
  public static RadarLegendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same as the four-argument form with no parent and no attachment.
    return ViewDataBinding.<RadarLegendBinding>inflateInternal(inflater, R.layout.radar_legend, null, false, component);
  }

  public static RadarLegendBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RadarLegendBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind gets the binding for this layout ID from the view. The cast assumes the
    // view was inflated from radar_legend.
    return (RadarLegendBinding)bind(component, view, R.layout.radar_legend);
  }
}
