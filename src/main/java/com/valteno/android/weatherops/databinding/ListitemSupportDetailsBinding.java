/*
 * Wraps a support-details row whose RelativeLayout root holds an alert label, an alert detail text
 * and an image. inflate creates the row unattached, adds it to the parent only on request, and
 * then bind finds the three children by ID in a fixed order, throwing on the first one that is
 * absent. The row field and rootView are the same RelativeLayout.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class ListitemSupportDetailsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView alertDetail;

  @NonNull
  public final TextView alertLabel;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final RelativeLayout row;

  public ListitemSupportDetailsBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView alertDetail, @NonNull TextView alertLabel, @NonNull ImageView imageView1,
      @NonNull RelativeLayout row) {
    this.rootView = rootView;
    this.alertDetail = alertDetail;
    this.alertLabel = alertLabel;
    this.imageView1 = imageView1;
    this.row = row;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSupportDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSupportDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root pointing at the new row, so bind searches its content rather than
    // the parent's.
    View root = inflater.inflate(R.layout.listitem_support_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSupportDetailsBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run alertDetail, alertLabel, imageView1. If both text views were missing, only
    // alertDetail would be named, because id still holds its value at the break.
    missingId: {
      id = R.id.alertDetail;
      TextView alertDetail = ViewBindings.findChildViewById(rootView, id);
      if (alertDetail == null) {
        break missingId;
      }

      id = R.id.alertLabel;
      TextView alertLabel = ViewBindings.findChildViewById(rootView, id);
      if (alertLabel == null) {
        break missingId;
      }

      id = R.id.imageView1;
      ImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      // row is the root itself, so no lookup is done. This cast, like the one passed to the
      // constructor, throws ClassCastException for a root that is not a RelativeLayout.
      RelativeLayout row = (RelativeLayout) rootView;

      return new ListitemSupportDetailsBinding((RelativeLayout) rootView, alertDetail, alertLabel,
          imageView1, row);
    }
    // getResourceName turns the failed numeric ID into its package:type/entry name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
