/*
 * Wraps the map info content for a cluster of storm reports: a LinearLayout root with a title and
 * a subtitle TextView. inflate creates it unattached and adds it to a parent only on request,
 * after which bind looks up the subtitle and then the title. If one is missing, bind throws a
 * NullPointerException that names the first missing ID.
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

public final class MapinfoStormReportClusterBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView infoSubtitle;

  @NonNull
  public final TextView infoTitle;

  public MapinfoStormReportClusterBinding(@NonNull LinearLayout rootView,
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
  public static MapinfoStormReportClusterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MapinfoStormReportClusterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the new content itself, so bind searches that
    // content rather than the parent.
    View root = inflater.inflate(R.layout.mapinfo_storm_report_cluster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MapinfoStormReportClusterBinding bind(@NonNull View rootView) {
    int id;
    // Lookup order is subtitle then title, so if both are absent the message names infoSubtitle.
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

      // The root is cast to LinearLayout, so a root of another type throws ClassCastException, but
      // only after both lookups have succeeded.
      return new MapinfoStormReportClusterBinding((LinearLayout) rootView, infoSubtitle,
          infoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
