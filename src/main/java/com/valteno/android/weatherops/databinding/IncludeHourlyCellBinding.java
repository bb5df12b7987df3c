/*
 * Wraps one hourly forecast cell: a LinearLayout root holding four TextViews and two ImageViews,
 * all of them required. Both inflate overloads end in bind. bind looks up each view by id in a
 * fixed order and either builds the binding or throws at the first id it cannot find.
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

public final class IncludeHourlyCellBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView pop;

  @NonNull
  public final TextView temp;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView windSpeed;

  @NonNull
  public final ImageView wxHourlyImageView;

  @NonNull
  public final ImageView wxWindDirIcon;

  /**
   * The parameter order differs from the field order: the two ImageViews come first, then the
   * root, then the four TextViews. Callers must follow this order, not the field list.
   */
  public IncludeHourlyCellBinding(@NonNull ImageView wxHourlyImageView,
      @NonNull ImageView wxWindDirIcon, @NonNull LinearLayout rootView, @NonNull TextView pop,
      @NonNull TextView temp, @NonNull TextView time, @NonNull TextView windSpeed) {
    this.rootView = rootView;
    this.pop = pop;
    this.temp = temp;
    this.time = time;
    this.windSpeed = windSpeed;
    this.wxHourlyImageView = wxHourlyImageView;
    this.wxWindDirIcon = wxWindDirIcon;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeHourlyCellBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeHourlyCellBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that root is the cell itself rather than parent. When
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.include_hourly_cell, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeHourlyCellBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id. For
    // example, if time is absent, the lookups of pop and temp succeed, id becomes R.id.time, and
    // the exception names that resource.
    missingId: {
      id = R.id.pop;
      TextView pop = ViewBindings.findChildViewById(rootView, id);
      if (pop == null) {
        break missingId;
      }

      id = R.id.temp;
      TextView temp = ViewBindings.findChildViewById(rootView, id);
      if (temp == null) {
        break missingId;
      }

      id = R.id.time;
      TextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      id = R.id.windSpeed;
      TextView windSpeed = ViewBindings.findChildViewById(rootView, id);
      if (windSpeed == null) {
        break missingId;
      }

      id = R.id.wxHourlyImageView;
      ImageView wxHourlyImageView = ViewBindings.findChildViewById(rootView, id);
      if (wxHourlyImageView == null) {
        break missingId;
      }

      id = R.id.wxWindDirIcon;
      ImageView wxWindDirIcon = ViewBindings.findChildViewById(rootView, id);
      if (wxWindDirIcon == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed. The cast requires the cell's root to be a
      // LinearLayout.
      return new IncludeHourlyCellBinding(wxHourlyImageView, wxWindDirIcon,
          (LinearLayout) rootView, pop, temp, time, windSpeed);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
