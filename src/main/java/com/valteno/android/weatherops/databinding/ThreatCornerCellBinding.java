/*
 * View binding for threat_corner_cell. The LinearLayout root is exposed both as rootView and as
 * cellContainer, and it contains a timeZone TextView. inflate creates the view with the parent's
 * layout params and attaches it only when asked. bind then checks that the child exists before it
 * builds the binding.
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

public final class ThreatCornerCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContainer;

  @NonNull
  public final TextView timeZone;

  public ThreatCornerCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellContainer, @NonNull TextView timeZone) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.timeZone = timeZone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreatCornerCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreatCornerCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the parent supply layout params without attaching the view
    // yet. Callers that pass attachToParent true must also pass a non-null parent.
    View root = inflater.inflate(R.layout.threat_corner_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreatCornerCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The root itself is used as cellContainer, so both fields refer to one object. A root of
      // any other type fails here with ClassCastException.
      LinearLayout cellContainer = (LinearLayout) rootView;

      id = R.id.timeZone;
      TextView timeZone = ViewBindings.findChildViewById(rootView, id);
      if (timeZone == null) {
        break missingId;
      }

      return new ThreatCornerCellBinding((LinearLayout) rootView, cellContainer, timeZone);
    }
    // id still holds the value set just before the break. getResourceName turns it into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
