/*
 * View-binding holder for the location-asset list row. inflate inflates
 * R.layout.listitem_location_asset and always finishes in bind. bind looks up each required child
 * by ID in a fixed order and either builds the holder or throws, naming the first ID it could not
 * find. The holder keeps final references to the root LinearLayout and five children, so callers
 * reach the views without repeated lookups; nothing is observed or rebound afterward.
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

public final class ListitemLocationAssetBinding implements ViewBinding {
  /**
   * Returned by getRoot. bind casts the given view to LinearLayout, so a root of another type
   * fails with ClassCastException rather than the missing-ID error.
   */
  public final LinearLayout rootView;

  @NonNull
  public final TextView alertCount;

  @NonNull
  public final ImageView iconConditions;

  @NonNull
  public final TextView locationConditions;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView locationTemperature;

  public ListitemLocationAssetBinding(@NonNull LinearLayout rootView, @NonNull TextView alertCount,
      @NonNull ImageView iconConditions, @NonNull TextView locationConditions,
      @NonNull TextView locationName, @NonNull TextView locationTemperature) {
    this.rootView = rootView;
    this.alertCount = alertCount;
    this.iconConditions = iconConditions;
    this.locationConditions = locationConditions;
    this.locationName = locationName;
    this.locationTemperature = locationTemperature;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLocationAssetBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to resolve the XML root's layout parameters
    // against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLocationAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and attaching is done by hand afterward. With
    // attachToParent true and a null parent, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.listitem_location_asset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLocationAssetBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight to the throw, and id still holds the
    // ID that failed. For example, if locationConditions is absent, id equals
    // R.id.locationConditions when the break happens.
    missingId: {
      id = R.id.alertCount;
      TextView alertCount = ViewBindings.findChildViewById(rootView, id);
      if (alertCount == null) {
        break missingId;
      }

      id = R.id.iconConditions;
      ImageView iconConditions = ViewBindings.findChildViewById(rootView, id);
      if (iconConditions == null) {
        break missingId;
      }

      id = R.id.locationConditions;
      TextView locationConditions = ViewBindings.findChildViewById(rootView, id);
      if (locationConditions == null) {
        break missingId;
      }

      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.locationTemperature;
      TextView locationTemperature = ViewBindings.findChildViewById(rootView, id);
      if (locationTemperature == null) {
        break missingId;
      }

      // Reached only when all five lookups have returned non-null views.
      return new ListitemLocationAssetBinding((LinearLayout) rootView, alertCount, iconConditions,
          locationConditions, locationName, locationTemperature);
    }
    // Turns the integer ID into its full resource name, so the exception text identifies the
    // missing view by name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
