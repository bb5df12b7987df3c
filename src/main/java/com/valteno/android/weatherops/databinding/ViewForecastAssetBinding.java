/*
 * View binding for view_forecast_asset. It gives typed access to a LinearLayout root, a separate
 * dailyPlannerContainer, and ten TextViews that show weather values and product labels. inflate
 * creates the view with the parent's layout params and attaches it only when asked. bind looks up
 * all eleven children by id and stops at the first one missing, throwing with its resource name.
 * Only after every lookup succeeds is the root cast to LinearLayout.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class ViewForecastAssetBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  /**
   * Unlike in the cell bindings, this container is a child found by id, not the root itself, so it
   * is a different object from rootView.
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

  public ViewForecastAssetBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dailyPlannerContainer, @NonNull TextView dewPoint,
      @NonNull TextView humidity, @NonNull TextView pressure,
      @NonNull TextView productDailyPlanner, @NonNull TextView productWeatherCheck,
      @NonNull TextView sunrise, @NonNull TextView sunset, @NonNull TextView visibility,
      @NonNull TextView wind, @NonNull TextView windGust) {
    this.rootView = rootView;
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

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewForecastAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewForecastAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false prevents automatic attachment, but parent still provides the layout params for the
    // inflated root.
    View root = inflater.inflate(R.layout.view_forecast_asset, parent, false);
    // addView on a null parent would throw, so attachToParent true needs a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewForecastAssetBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // Lookups run in a fixed order, from dailyPlannerContainer to windGust. Only the first
      // missing child is reported; for example, if both dewPoint and wind are absent, the message
      // names dewPoint.
      id = R.id.dailyPlannerContainer;
      LinearLayout dailyPlannerContainer = ViewBindings.findChildViewById(rootView, id);
      if (dailyPlannerContainer == null) {
        break missingId;
      }

      id = R.id.dewPoint;
      TextView dewPoint = ViewBindings.findChildViewById(rootView, id);
      if (dewPoint == null) {
        break missingId;
      }

      id = R.id.humidity;
      TextView humidity = ViewBindings.findChildViewById(rootView, id);
      if (humidity == null) {
        break missingId;
      }

      id = R.id.pressure;
      TextView pressure = ViewBindings.findChildViewById(rootView, id);
      if (pressure == null) {
        break missingId;
      }

      id = R.id.productDailyPlanner;
      TextView productDailyPlanner = ViewBindings.findChildViewById(rootView, id);
      if (productDailyPlanner == null) {
        break missingId;
      }

      id = R.id.productWeatherCheck;
      TextView productWeatherCheck = ViewBindings.findChildViewById(rootView, id);
      if (productWeatherCheck == null) {
        break missingId;
      }

      id = R.id.sunrise;
      TextView sunrise = ViewBindings.findChildViewById(rootView, id);
      if (sunrise == null) {
        break missingId;
      }

      id = R.id.sunset;
      TextView sunset = ViewBindings.findChildViewById(rootView, id);
      if (sunset == null) {
        break missingId;
      }

      id = R.id.visibility;
      TextView visibility = ViewBindings.findChildViewById(rootView, id);
      if (visibility == null) {
        break missingId;
      }

      id = R.id.wind;
      TextView wind = ViewBindings.findChildViewById(rootView, id);
      if (wind == null) {
        break missingId;
      }

      id = R.id.windGust;
      TextView windGust = ViewBindings.findChildViewById(rootView, id);
      if (windGust == null) {
        break missingId;
      }

      // The root is cast only here, after all eleven lookups succeed. A root that is not a
      // LinearLayout therefore throws ClassCastException rather than the missing-view error.
      return new ViewForecastAssetBinding((LinearLayout) rootView, dailyPlannerContainer, dewPoint,
          humidity, pressure, productDailyPlanner, productWeatherCheck, sunrise, sunset,
          visibility, wind, windGust);
    }
    // id holds the last value assigned before the break, which is the child that was not found.
    // getResourceName turns it into a readable name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
