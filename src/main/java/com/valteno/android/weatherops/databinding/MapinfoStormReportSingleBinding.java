/*
 * Wraps the map info content for one storm report, with the same shape as the cluster variant: a
 * LinearLayout root holding infoTitle and infoSubtitle. Each inflate overload inflates detached,
 * attaches only when attachToParent is true, and delegates to bind. bind checks both children
 * before it builds the binding.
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

public final class MapinfoStormReportSingleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView infoSubtitle;

  @NonNull
  public final TextView infoTitle;

  public MapinfoStormReportSingleBinding(@NonNull LinearLayout rootView,
      @NonNull TextView infoSubtitle, @NonNull TextView infoTitle) {
    this.rootView = rootView;
    this.infoSubtitle = infoSubtitle;
    this.infoTitle = infoTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MapinfoStormReportSingleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapinfoStormReportSingleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.mapinfo_storm_report_single, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapinfoStormReportSingleBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the view now being looked up, so the code after the block can name whichever one
    // was missing, checking subtitle first.
    missingId: {
      id = R.id.infoSubtitle;
      TextView infoSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (infoSubtitle == null) {
        break missingId;
      }

      id = R.id.infoTitle;
      TextView infoTitle = ViewBindings.findChildViewById(rootView, id);
      if (infoTitle == null) {
        break missingId;
      }

      // Reached only when both lookups succeed. The LinearLayout cast is the last check on the
      // layout's shape.
      return new MapinfoStormReportSingleBinding((LinearLayout) rootView, infoSubtitle, infoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
