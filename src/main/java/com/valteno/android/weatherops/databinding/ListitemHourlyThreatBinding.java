/*
 * Binds the listitem_hourly_threat layout, whose ConstraintLayout root holds two required
 * TextViews, day and month. bind throws, naming the first of them that is absent. item is not
 * looked up by id but is the root itself.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class ListitemHourlyThreatBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView day;

  /**
   * Refers to the same object as rootView, since bind sets both from the one cast root.
   */
  @NonNull
  public final ConstraintLayout item;

  @NonNull
  public final TextView month;

  public ListitemHourlyThreatBinding(@NonNull ConstraintLayout rootView, @NonNull TextView day,
      @NonNull ConstraintLayout item, @NonNull TextView month) {
    this.rootView = rootView;
    this.day = day;
    this.item = item;
    this.month = month;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemHourlyThreatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemHourlyThreatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it directly.
    View root = inflater.inflate(R.layout.listitem_hourly_threat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemHourlyThreatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.day;
      TextView day = ViewBindings.findChildViewById(rootView, id);
      if (day == null) {
        break missingId;
      }

      // No id lookup here, so id keeps R.id.day; only day or month can ever be named in the error.
      // A root that is not a ConstraintLayout fails this cast with ClassCastException.
      ConstraintLayout item = (ConstraintLayout) rootView;

      id = R.id.month;
      TextView month = ViewBindings.findChildViewById(rootView, id);
      if (month == null) {
        break missingId;
      }

      return new ListitemHourlyThreatBinding((ConstraintLayout) rootView, day, item, month);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
