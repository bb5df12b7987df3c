/*
 * Declares the data-binding holder for R.layout.fragment_lightning_detail and exposes a TextView,
 * a Google Maps MapView and the root LinearLayout as final fields. The inflate and bind overloads
 * without a component fill in DataBindingUtil.getDefaultComponent() and forward to the deprecated
 * overloads. Those pass the layout id to ViewDataBinding to build the concrete subclass instance.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.valteno.android.weatherops.R;

public abstract class FragmentLightningDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView bottomLabel;

  @NonNull
  public final MapView mapView;

  /**
   * FragmentLightningDetailBindingImpl fills this from slot 0 of its mapped array, the slot taken
   * by the tagged layout root.
   */
  @NonNull
  public final LinearLayout rootView;

  /**
   * Parameter order is bottomLabel, mapView, rootView, while the subclass reads them from slots 2,
   * 1 and 0, so each argument is chosen by slot number, not by position.
   */
  public FragmentLightningDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView bottomLabel, MapView mapView, LinearLayout rootView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomLabel = bottomLabel;
    this.mapView = mapView;
    this.rootView = rootView;
  }

  @NonNull
  public static FragmentLightningDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLightningDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentLightningDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLightningDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Attaches to root only when attachToRoot is true, and returns the binding either way.
    return ViewDataBinding.<FragmentLightningDetailBinding>inflateInternal(inflater, R.layout.fragment_lightning_detail, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentLightningDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false leave the new root detached.
    return ViewDataBinding.<FragmentLightningDetailBinding>inflateInternal(inflater, R.layout.fragment_lightning_detail, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentLightningDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from R.layout.fragment_lightning_detail.
    return (FragmentLightningDetailBinding)bind(component, view, R.layout.fragment_lightning_detail);
  }
}
