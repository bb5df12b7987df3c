/*
 * Wraps the listitem_hourly_conditions layout, a LinearLayout root holding two ImageViews and four
 * TextViews, in typed fields. inflate loads the layout and passes the root to bind, which looks up
 * each view by id. All six views are required, so bind throws as soon as one is missing; otherwise
 * it passes them to the constructor with the root cast to LinearLayout.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class ListitemHourlyConditionsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView hourConditions;

  @NonNull
  public final TextView hourPop;

  @NonNull
  public final TextView hourTemperature;

  @NonNull
  public final TextView hourTime;

  @NonNull
  public final TextView hourWind;

  @NonNull
  public final ImageView windArrow;

  /**
   * Parameter order differs from field order: both ImageViews come first and rootView third, so
   * callers must follow this signature, not the field list.
   */
  public ListitemHourlyConditionsBinding(@NonNull ImageView hourConditions,
      @NonNull ImageView windArrow, @NonNull LinearLayout rootView, @NonNull TextView hourPop,
      @NonNull TextView hourTemperature, @NonNull TextView hourTime, @NonNull TextView hourWind) {
    this.rootView = rootView;
    this.hourConditions = hourConditions;
    this.hourPop = hourPop;
    this.hourTemperature = hourTemperature;
    this.hourTime = hourTime;
    this.hourWind = hourWind;
    this.windArrow = windArrow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemHourlyConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemHourlyConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true. The root is attached before bind runs,
    // so a failed bind leaves it in parent.
    View root = inflater.inflate(R.layout.listitem_hourly_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemHourlyConditionsBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup here is required, so each null result breaks out with id still naming that
    // view.
    missingId: {
      id = R.id.hourConditions;
      ImageView hourConditions = ViewBindings.findChildViewById(rootView, id);
      if (hourConditions == null) {
        break missingId;
      }

      id = R.id.hourPop;
      TextView hourPop = ViewBindings.findChildViewById(rootView, id);
      if (hourPop == null) {
        break missingId;
      }

      id = R.id.hourTemperature;
      TextView hourTemperature = ViewBindings.findChildViewById(rootView, id);
      if (hourTemperature == null) {
        break missingId;
      }

      id = R.id.hourTime;
      TextView hourTime = ViewBindings.findChildViewById(rootView, id);
      if (hourTime == null) {
        break missingId;
      }

      id = R.id.hourWind;
      TextView hourWind = ViewBindings.findChildViewById(rootView, id);
      if (hourWind == null) {
        break missingId;
      }

      id = R.id.windArrow;
      ImageView windArrow = ViewBindings.findChildViewById(rootView, id);
      if (windArrow == null) {
        break missingId;
      }

      // Arguments follow the constructor's order, with hourConditions and windArrow ahead of the
      // cast root.
      return new ListitemHourlyConditionsBinding(hourConditions, windArrow, (LinearLayout) rootView,
          hourPop, hourTemperature, hourTime, hourWind);
    }
    // Converts the int id into its resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
