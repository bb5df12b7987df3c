/*
 * Holds typed references to the views of the fragment_forecast_default layout, so callers reach
 * them without id lookups. These views are an hourly and a daily conditions list plus text views
 * for readings such as dew point, pressure, sunrise and wind. Each inflate overload leads to
 * inflateInternal with that layout id, and the default binding component is passed in when the
 * caller gives none. The bind methods wrap a view that is already inflated, and the concrete
 * subclass fills every field once through the constructor.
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

import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.fragments.location.forecast.DailyConditionsRecyclerView;
import com.valteno.android.weatherops.fragments.location.forecast.HourlyConditionsRecyclerView;

/**
 * Abstract, so callers get instances through inflate or bind rather than by constructing one
 * directly.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentForecastDefaultBinding extends ViewDataBinding {
  /**
   * Every view field is final and marked non-null; each is assigned once in the constructor and
   * never replaced, so a reference stays valid for the life of the binding.
   */
  @NonNull
  public final DailyConditionsRecyclerView dailyForecastView;

  @NonNull
  public final TextView dewPoint;

  @NonNull
  public final HourlyConditionsRecyclerView hourlyForecastView;

  @NonNull
  public final TextView humidity;

  @NonNull
  public final TextView pressure;

  @NonNull
  public final TextView sunrise;

  @NonNull
  public final TextView sunset;

  @NonNull
  public final TextView toggleHourlyConditions;

  @NonNull
  public final TextView visibility;

  @NonNull
  public final TextView windGust;

  @NonNull
  public final TextView windSpeed;

  /**
   * _localFieldCount goes to ViewDataBinding to size its observed-field tracking; the
   * implementation below passes 0 because this layout observes nothing.
   */
  public FragmentForecastDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DailyConditionsRecyclerView dailyForecastView, TextView dewPoint,
      HourlyConditionsRecyclerView hourlyForecastView, TextView humidity, TextView pressure,
      TextView sunrise, TextView sunset, TextView toggleHourlyConditions, TextView visibility,
      TextView windGust, TextView windSpeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.dailyForecastView = dailyForecastView;
    this.dewPoint = dewPoint;
    this.hourlyForecastView = hourlyForecastView;
    this.humidity = humidity;
    this.pressure = pressure;
    this.sunrise = sunrise;
    this.sunset = sunset;
    this.toggleHourlyConditions = toggleHourlyConditions;
    this.visibility = visibility;
    this.windGust = windGust;
    this.windSpeed = windSpeed;
  }

  @NonNull
  public static FragmentForecastDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies DataBindingUtil's default component so the four-argument overload does the
    // inflation.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentForecastDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root provides layout parameters for the inflated view and becomes its parent only when
    // attachToRoot is true.
    return ViewDataBinding.<FragmentForecastDefaultBinding>inflateInternal(inflater, R.layout.fragment_forecast_default, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentForecastDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentForecastDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToRoot false, the inflated root is returned detached and
    // without parent layout parameters.
    return ViewDataBinding.<FragmentForecastDefaultBinding>inflateInternal(inflater, R.layout.fragment_forecast_default, null, false, component);
  }

  public static FragmentForecastDefaultBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentForecastDefaultBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Looks up the binding for the view by the fragment_forecast_default layout id and casts the
    // result to this type.
    return (FragmentForecastDefaultBinding)bind(component, view, R.layout.fragment_forecast_default);
  }
}
