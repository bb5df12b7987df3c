/*
 * Declares typed view handles for the weather asset layout: an app bar with a collapsing toolbar
 * over a map area with its MapView, plus a content column inside a NestedScrollView. The class is
 * abstract, so it never locates views itself. The inflate and bind overloads hand the
 * fragment_weather_asset layout id to ViewDataBinding, which builds the concrete binding and
 * returns it cast to this type. The overloads without a component fill in DataBindingUtil's
 * default component and forward to the deprecated forms that take one explicitly.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valteno.android.weatherops.R;

public abstract class FragmentWeatherAssetBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout mapArea;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Called by the concrete subclass with the views already located, so nothing is searched here.
   * _localFieldCount is the number of observable fields that the subclass tracks.
   */
  public FragmentWeatherAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbar, CollapsingToolbarLayout collapsingToolbar, LinearLayout contentLayout,
      FrameLayout mapArea, MapView mapView, NestedScrollView scrollView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.contentLayout = contentLayout;
    this.mapArea = mapArea;
    this.mapView = mapView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentWeatherAssetBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in the default component registered with DataBindingUtil, which is null when none has
    // been set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWeatherAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWeatherAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentWeatherAssetBinding>inflateInternal(inflater, R.layout.fragment_weather_asset, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentWeatherAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWeatherAssetBinding>inflateInternal(inflater, R.layout.fragment_weather_asset, null, false, component);
  }

  public static FragmentWeatherAssetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWeatherAssetBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding.bind uses the layout id to decide which binding class to build for view. The
    // cast therefore holds only when view's layout is fragment_weather_asset.
    return (FragmentWeatherAssetBinding)bind(component, view, R.layout.fragment_weather_asset);
  }
}
