/*
 * View binding for threat_top_header_cell. The LinearLayout root doubles as cellContainer and
 * holds two TextViews, unit and variable. inflate creates the view with the parent's layout
 * params, adds it to the parent only when asked, and then calls bind. bind finds unit and then
 * variable, throwing on the first one absent with its resource name.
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

public final class ThreatTopHeaderCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContainer;

  @NonNull
  public final TextView unit;

  @NonNull
  public final TextView variable;

  public ThreatTopHeaderCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellContainer, @NonNull TextView unit, @NonNull TextView variable) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.unit = unit;
    this.variable = variable;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreatTopHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreatTopHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the view, while parent still provides its layout
    // params.
    View root = inflater.inflate(R.layout.threat_top_header_cell, parent, false);
    // A null parent with attachToParent true would throw at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreatTopHeaderCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // rootView and cellContainer end up as the same object. A root of another type fails with
      // ClassCastException before any lookup.
      LinearLayout cellContainer = (LinearLayout) rootView;

      // unit is looked up first, so if both children are missing the message names unit.
      id = R.id.unit;
      TextView unit = ViewBindings.findChildViewById(rootView, id);
      if (unit == null) {
        break missingId;
      }

      id = R.id.variable;
      TextView variable = ViewBindings.findChildViewById(rootView, id);
      if (variable == null) {
        break missingId;
      }

      return new ThreatTopHeaderCellBinding((LinearLayout) rootView, cellContainer, unit, variable);
    }
    // id holds the child whose lookup returned null, and getResourceName gives its full name for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
