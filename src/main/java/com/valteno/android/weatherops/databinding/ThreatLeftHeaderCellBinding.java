/*
 * View binding for threat_left_header_cell. Its LinearLayout root, also exposed as cellContainer,
 * holds date and time TextViews and a FrameLayout divider. inflate builds the view with the
 * parent's layout params, attaches it only on request, and hands it to bind. bind looks up the
 * three children in order and throws, naming the first one it does not find, so a returned binding
 * has every field non-null.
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

public final class ThreatLeftHeaderCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout cellContainer;

  @NonNull
  public final TextView dateTextView;

  @NonNull
  public final FrameLayout divider;

  @NonNull
  public final TextView timeTextView;

  public ThreatLeftHeaderCellBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cellContainer, @NonNull TextView dateTextView,
      @NonNull FrameLayout divider, @NonNull TextView timeTextView) {
    this.rootView = rootView;
    this.cellContainer = cellContainer;
    this.dateTextView = dateTextView;
    this.divider = divider;
    this.timeTextView = timeTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ThreatLeftHeaderCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ThreatLeftHeaderCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.threat_left_header_cell, parent, false);
    // addView is reached only when attachToParent is true, and with a null parent it would throw,
    // so true requires a parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ThreatLeftHeaderCellBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The cast comes first: a root that is not a LinearLayout fails with ClassCastException
      // before any child lookup.
      LinearLayout cellContainer = (LinearLayout) rootView;

      // Children are checked in the order date, divider, time. If both divider and time are
      // missing, only divider is reported, because the block is left at the first miss.
      id = R.id.dateTextView;
      TextView dateTextView = ViewBindings.findChildViewById(rootView, id);
      if (dateTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      FrameLayout divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.timeTextView;
      TextView timeTextView = ViewBindings.findChildViewById(rootView, id);
      if (timeTextView == null) {
        break missingId;
      }

      return new ThreatLeftHeaderCellBinding((LinearLayout) rootView, cellContainer, dateTextView,
          divider, timeTextView);
    }
    // id is the last one assigned before the break, which is exactly the child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
