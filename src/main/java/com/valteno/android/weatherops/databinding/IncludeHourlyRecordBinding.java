/*
 * Holds typed references to the views of the include_hourly_record layout, so callers can fill one
 * hourly row without repeated lookups. Both inflate overloads create the layout and hand its root
 * to bind. bind finds each of the nine required children by id and builds the holder, and any
 * missing child ends in an exception that names its resource id. The holder has only final view
 * fields, so each instance belongs to one inflated view tree.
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

public final class IncludeHourlyRecordBinding implements ViewBinding {
  /**
   * The layout's outermost view, returned by getRoot; bind sets it by casting the view it was
   * given to LinearLayout.
   */
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final LinearLayout daylayout;

  @NonNull
  public final TextView hour;

  @NonNull
  public final TextView hourTemp;

  @NonNull
  public final ImageView hourwxImageView;

  @NonNull
  public final TextView hourwxcond;

  @NonNull
  public final TextView humidityValue;

  @NonNull
  public final TextView skyCoverageValue;

  @NonNull
  public final TextView windDirectionValue;

  @NonNull
  public final TextView windSpeedValue;

  /**
   * Stores the views as given, with no checks of its own; bind checks that each one exists before
   * it calls this.
   */
  public IncludeHourlyRecordBinding(@NonNull LinearLayout root, @NonNull LinearLayout daylayout,
      @NonNull TextView hour, @NonNull TextView hourTemp, @NonNull ImageView hourwxImageView,
      @NonNull TextView hourwxcond, @NonNull TextView humidityValue,
      @NonNull TextView skyCoverageValue, @NonNull TextView windDirectionValue,
      @NonNull TextView windSpeedValue) {
    this.root = root;
    this.daylayout = daylayout;
    this.hour = hour;
    this.hourTemp = hourTemp;
    this.hourwxImageView = hourwxImageView;
    this.hourwxcond = hourwxcond;
    this.humidityValue = humidityValue;
    this.skyCoverageValue = skyCoverageValue;
    this.windDirectionValue = windDirectionValue;
    this.windSpeedValue = windSpeedValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static IncludeHourlyRecordBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so no container supplies layout params and the view is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHourlyRecordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so the call returns the layout root and not the parent,
    // while the parent still supplies layout params. When attachToParent is true, parent must not
    // be null, because addView is called on it next.
    View root = inflater.inflate(R.layout.include_hourly_record, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHourlyRecordBinding bind(@NonNull View rootView) {
    // Each lookup stores its id here first, so breaking out of the labeled block leaves id naming
    // the view that was not found. For example, if hour exists but hourTemp does not, the message
    // names hourTemp and the later lookups never run.
    int id;
    missingId: {
      id = R.id.daylayout;
      LinearLayout daylayout = ViewBindings.findChildViewById(rootView, id);
      if (daylayout == null) {
        break missingId;
      }

      id = R.id.hour;
      TextView hour = ViewBindings.findChildViewById(rootView, id);
      if (hour == null) {
        break missingId;
      }

      id = R.id.hourTemp;
      TextView hourTemp = ViewBindings.findChildViewById(rootView, id);
      if (hourTemp == null) {
        break missingId;
      }

      id = R.id.hourwxImageView;
      ImageView hourwxImageView = ViewBindings.findChildViewById(rootView, id);
      if (hourwxImageView == null) {
        break missingId;
      }

      id = R.id.hourwxcond;
      TextView hourwxcond = ViewBindings.findChildViewById(rootView, id);
      if (hourwxcond == null) {
        break missingId;
      }

      id = R.id.humidityValue;
      TextView humidityValue = ViewBindings.findChildViewById(rootView, id);
      if (humidityValue == null) {
        break missingId;
      }

      id = R.id.skyCoverageValue;
      TextView skyCoverageValue = ViewBindings.findChildViewById(rootView, id);
      if (skyCoverageValue == null) {
        break missingId;
      }

      id = R.id.windDirectionValue;
      TextView windDirectionValue = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionValue == null) {
        break missingId;
      }

      id = R.id.windSpeedValue;
      TextView windSpeedValue = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedValue == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; a root that is not a LinearLayout fails here
      // with a ClassCastException instead of the missing-view error.
      return new IncludeHourlyRecordBinding((LinearLayout) rootView, daylayout, hour, hourTemp,
          hourwxImageView, hourwxcond, humidityValue, skyCoverageValue, windDirectionValue,
          windSpeedValue);
    }
    // Reached only through a break; getResourceName turns the int id into a readable resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
