/*
 * View-binding holder for the outlook list row. inflate inflates R.layout.listitem_outlook and
 * passes the result to bind. bind finds the icon and then the name by ID, and either builds the
 * holder around the root LinearLayout or throws, naming the first missing ID. The holder only
 * keeps these references and does no further work.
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

public final class ListitemOutlookBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast in bind requires the layout root to be a LinearLayout.
   */
  public final LinearLayout rootView;

  @NonNull
  public final ImageView outlookIcon;

  @NonNull
  public final TextView outlookName;

  public ListitemOutlookBinding(@NonNull LinearLayout rootView, @NonNull ImageView outlookIcon,
      @NonNull TextView outlookName) {
    this.rootView = rootView;
    this.outlookIcon = outlookIcon;
    this.outlookName = outlookName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemOutlookBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemOutlookBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here. Attachment happens by hand when requested, which then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.listitem_outlook, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemOutlookBinding bind(@NonNull View rootView) {
    int id;
    // id tracks the current lookup, so a break reports the first missing view. If outlookIcon is
    // absent, for example, outlookName is never searched.
    missingId: {
      id = R.id.outlookIcon;
      ImageView outlookIcon = ViewBindings.findChildViewById(rootView, id);
      if (outlookIcon == null) {
        break missingId;
      }

      id = R.id.outlookName;
      TextView outlookName = ViewBindings.findChildViewById(rootView, id);
      if (outlookName == null) {
        break missingId;
      }

      // Reached only when both lookups have succeeded.
      return new ListitemOutlookBinding((LinearLayout) rootView, outlookIcon, outlookName);
    }
    // Converts the failed integer ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
