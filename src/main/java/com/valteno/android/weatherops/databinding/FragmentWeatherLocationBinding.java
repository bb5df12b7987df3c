/*
 * Declares typed handles for the weather location layout. These are a CoordinatorLayout root, an
 * app bar with a collapsing toolbar, a map area with its MapView, and a content column inside a
 * NonFocusableNestedScrollView. Because the class is abstract, it never locates views itself.
 * inflate and bind pass the fragment_weather_location layout id to ViewDataBinding, which
 * constructs the concrete subclass and returns it under this type. The overloads without a
 * component fill in DataBindingUtil's default component and forward to the deprecated forms.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.gui.NonFocusableNestedScrollView;

public abstract class FragmentWeatherLocationBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final LinearLayout contentLayout;

  /**
   * The root view is exposed as a field as well; the concrete constructor fills it from the root
   * slot of the bindings array.
   */
  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final FrameLayout mapArea;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final NonFocusableNestedScrollView scrollView;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Only stores the views the concrete subclass has already found. The argument order follows the
   * field names alphabetically, not the slot numbers the subclass uses.
   */
  public FragmentWeatherLocationBinding(Object _bindingComponent, View _root,
      int _localFieldCount, AppBarLayout appbar, CollapsingToolbarLayout collapsingToolbar,
      LinearLayout contentLayout, CoordinatorLayout mainContent, FrameLayout mapArea,
      MapView mapView, NonFocusableNestedScrollView scrollView, Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.contentLayout = contentLayout;
    this.mainContent = mainContent;
    this.mapArea = mapArea;
    this.mapView = mapView;
    this.scrollView = scrollView;
    this.toolbar = toolbar;
  }

  @NonNull
  public static FragmentWeatherLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses DataBindingUtil's default component, which is null unless one was registered.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentWeatherLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentWeatherLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates fragment_weather_location under root, attaching it when
    // attachToRoot is true, and returns the binding for the new view tree.
    return ViewDataBinding.<FragmentWeatherLocationBinding>inflateInternal(inflater, R.layout.fragment_weather_location, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentWeatherLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentWeatherLocationBinding>inflateInternal(inflater, R.layout.fragment_weather_location, null, false, component);
  }

  public static FragmentWeatherLocationBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentWeatherLocationBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view's layout is fragment_weather_location, since ViewDataBinding.bind
    // picks the binding class from the layout id it is given.
    return (FragmentWeatherLocationBinding)bind(component, view, R.layout.fragment_weather_location);
  }
}
