/*
 * View binding for titlebar_current_condition, whose root is a RelativeLayout. The root is exposed
 * as both rootView and currentConditionHeaderView, and it holds the locationName and
 * showDetailsView TextViews. inflate builds the view with the parent's layout params, attaches it
 * only on request, and passes it to bind. bind checks the children in order and throws, naming the
 * first one missing.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class TitlebarCurrentConditionBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout currentConditionHeaderView;

  @NonNull
  public final TextView locationName;

  @NonNull
  public final TextView showDetailsView;

  public TitlebarCurrentConditionBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout currentConditionHeaderView, @NonNull TextView locationName,
      @NonNull TextView showDetailsView) {
    this.rootView = rootView;
    this.currentConditionHeaderView = currentConditionHeaderView;
    this.locationName = locationName;
    this.showDetailsView = showDetailsView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TitlebarCurrentConditionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TitlebarCurrentConditionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with parent and false applies the parent's layout params without attaching.
    // Attachment happens only through the addView below.
    View root = inflater.inflate(R.layout.titlebar_current_condition, parent, false);
    // Callers passing true must supply a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TitlebarCurrentConditionBinding bind(@NonNull View rootView) {
    // A missing child view breaks out with its id for the error message.
    int id;
    missingId: {
      // The root doubles as the header view; a root that is not a RelativeLayout throws
      // ClassCastException here.
      RelativeLayout currentConditionHeaderView = (RelativeLayout) rootView;

      // locationName is checked before showDetailsView, so when both are missing the error names
      // locationName.
      id = R.id.locationName;
      TextView locationName = ViewBindings.findChildViewById(rootView, id);
      if (locationName == null) {
        break missingId;
      }

      id = R.id.showDetailsView;
      TextView showDetailsView = ViewBindings.findChildViewById(rootView, id);
      if (showDetailsView == null) {
        break missingId;
      }

      return new TitlebarCurrentConditionBinding((RelativeLayout) rootView,
          currentConditionHeaderView, locationName, showDetailsView);
    }
    // The message carries the resource name of the id set just before the break, which identifies
    // the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
