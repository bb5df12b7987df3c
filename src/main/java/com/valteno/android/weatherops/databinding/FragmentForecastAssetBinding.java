/*
 * Holds the views of fragment_forecast_asset: sunrise and sunset, wind and gust, humidity,
 * visibility, dew point and pressure text, a daily-planner container, and two product text views.
 * The subclass shown finds every one of these by id, which matches their @NonNull marks. The
 * inflate overloads create the tree and the bind overloads wrap one that already exists. Each
 * overload without a component supplies DataBindingUtil.getDefaultComponent() and forwards to the
 * overload that takes one.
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

import com.valteno.android.weatherops.R;

public abstract class FragmentForecastAssetBinding extends ViewDataBinding {
  /**
   * The subclass takes this from slot 9 of its bindings array.
   */
  @NonNull
  public final LinearLayout dailyPlannerContainer;

  @NonNull
  public final TextView dewPoint;

  @NonNull
  public final TextView humidity;

  @NonNull
  public final TextView pressure;

  @NonNull
  public final TextView productDailyPlanner;

  @NonNull
  public final TextView productWeatherCheck;

  @NonNull
  public final TextView sunrise;

  @NonNull
  public final TextView sunset;

  @NonNull
  public final TextView visibility;

  @NonNull
  public final TextView wind;

  @NonNull
  public final TextView windGust;

  /**
   * The parameter order is mostly alphabetical and does not match the subclass's slot numbers. Ten
   * of the eleven are TextView, so a swap would compile and then show values in the wrong view.
   * For example, dewPoint comes second here but lives in slot 7.
   */
  public FragmentForecastAssetBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dailyPlannerContainer, TextView dewPoint, TextView humidity, TextView pressure,
      TextView productDailyPlanner, TextView productWeatherCheck, TextView sunrise,
      TextView sunset, TextView visibility, TextView wind, TextView windGust) {
    // The base constructor must complete before the final fields are set.
    super(_bindingComponent, _root, _localFieldCount);
    this.dailyPlannerContainer = dailyPlannerContainer;
    this.dewPoint = dewPoint;
    this.humidity = humidity;
    this.pressure = pressure;
    this.productDailyPlanner = productDailyPlanner;
    this.productWeatherCheck = productWeatherCheck;
    this.sunrise = sunrise;
    this.sunset = sunset;
    this.visibility = visibility;
    this.wind = wind;
    this.windGust = windGust;
  }

  @NonNull
  public static FragmentForecastAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentForecastAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is true, the new tree is added to root. Otherwise root only provides
    // layout parameters.
    return ViewDataBinding.<FragmentForecastAssetBinding>inflateInternal(inflater, R.layout.fragment_forecast_asset, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentForecastAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with no parent through the two-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentForecastAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a detached tree, so the caller must attach binding.getRoot().
    return ViewDataBinding.<FragmentForecastAssetBinding>inflateInternal(inflater, R.layout.fragment_forecast_asset, null, false, component);
  }

  public static FragmentForecastAssetBinding bind(@NonNull View view) {
    // Wraps an existing fragment_forecast_asset root with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentForecastAssetBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects the binding, and the cast narrows the returned type.
    return (FragmentForecastAssetBinding)bind(component, view, R.layout.fragment_forecast_asset);
  }
}
