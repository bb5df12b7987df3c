/*
 * View binding for threat_normal_cell. The LinearLayout root, exposed again as cellContainer,
 * holds a FrameLayout divider and a value TextView. inflate builds the view with the parent's
 * layout params and attaches it only when asked. bind checks divider before valueTextView and
 * throws, naming the first one missing, so any binding it returns has every field non-null.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class ThreatNormalCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContainer;

  @NonNull
  public final FrameLayout divider;

  @NonNull
  public final TextView valueTextView;

  public ThreatNormalCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellContainer, @NonNull FrameLayout divider,
      @NonNull TextView valueTextView) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.divider = divider;
    this.valueTextView = valueTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreatNormalCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreatNormalCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching applies the parent's layout params. Attachment is
    // left to the explicit addView below.
    View root = inflater.inflate(R.layout.threat_normal_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreatNormalCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The root is reused as cellContainer, and a root that is not a LinearLayout throws
      // ClassCastException here.
      LinearLayout cellContainer = (LinearLayout) rootView;

      // divider is checked before valueTextView, so when both are missing the error names divider.
      id = R.id.divider;
      FrameLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.valueTextView;
      TextView valueTextView = ViewBindings.findChildViewById(rootView, id);
      if (valueTextView == null) {
        break missingId;
      }

      return new ThreatNormalCellBinding((LinearLayout) rootView, cellContainer, divider,
          valueTextView);
    }
    // The failing id is turned into its resource name, so the message names the missing view
    // instead of showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
