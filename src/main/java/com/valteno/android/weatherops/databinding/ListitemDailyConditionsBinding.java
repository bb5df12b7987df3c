/*
 * Binds the listitem_daily_conditions layout, a RelativeLayout with one ImageView and four
 * TextViews, through ViewBinding. inflate creates the hierarchy, and bind then looks up the five
 * children in a fixed order. bind either returns a binding holding all of them or throws naming
 * the first one missing, so no partial binding is produced.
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

public final class ListitemDailyConditionsBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageView dayConditions;

  @NonNull
  public final TextView dayHighTemp;

  @NonNull
  public final TextView dayLowTemp;

  @NonNull
  public final TextView dayName;

  @NonNull
  public final TextView dayPop;

  public ListitemDailyConditionsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView dayConditions, @NonNull TextView dayHighTemp, @NonNull TextView dayLowTemp,
      @NonNull TextView dayName, @NonNull TextView dayPop) {
    this.rootView = rootView;
    this.dayConditions = dayConditions;
    this.dayHighTemp = dayHighTemp;
    this.dayLowTemp = dayLowTemp;
    this.dayName = dayName;
    this.dayPop = dayPop;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDailyConditionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDailyConditionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout params but not attached. If attachToParent is true, the
    // view is added next, which needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_daily_conditions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDailyConditionsBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // Lookups run in this order: dayConditions, dayHighTemp, dayLowTemp, dayName, dayPop. The
    // first null breaks out with id pointing at that view.
    missingId: {
      id = R.id.dayConditions;
      // findChildViewById searches the root's children and their descendants, not the root itself.
      // It returns null when rootView is not a ViewGroup.
      ImageView dayConditions = ViewBindings.findChildViewById(rootView, id);
      if (dayConditions == null) {
        break missingId;
      }

      id = R.id.dayHighTemp;
      TextView dayHighTemp = ViewBindings.findChildViewById(rootView, id);
      if (dayHighTemp == null) {
        break missingId;
      }

      id = R.id.dayLowTemp;
      TextView dayLowTemp = ViewBindings.findChildViewById(rootView, id);
      if (dayLowTemp == null) {
        break missingId;
      }

      id = R.id.dayName;
      TextView dayName = ViewBindings.findChildViewById(rootView, id);
      if (dayName == null) {
        break missingId;
      }

      id = R.id.dayPop;
      TextView dayPop = ViewBindings.findChildViewById(rootView, id);
      if (dayPop == null) {
        break missingId;
      }

      // The root is cast without a check, so a ViewGroup root that is not a RelativeLayout throws
      // ClassCastException here.
      return new ListitemDailyConditionsBinding((RelativeLayout) rootView, dayConditions,
          dayHighTemp, dayLowTemp, dayName, dayPop);
    }
    // If dayLowTemp is missing, for instance, the two earlier lookups succeeded, id is
    // R.id.dayLowTemp, and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
