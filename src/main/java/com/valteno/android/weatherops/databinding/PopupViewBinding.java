/*
 * Wraps an info popup: a RelativeLayout root containing a progress bar and a text view. inflate
 * builds the popup detached, adds it to a parent only on request, and calls bind. bind takes the
 * outer view from the root itself and finds the other two by ID. The root and infoPopupOuterView
 * fields refer to the same RelativeLayout.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class PopupViewBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout infoPopupOuterView;

  @NonNull
  public final ProgressBar infoPopupProgressBar;

  @NonNull
  public final TextView infoPopupTextView;

  /**
   * The constructor takes the progress bar first, ahead of the root, so callers must follow this
   * argument order rather than the field order.
   */
  public PopupViewBinding(@NonNull ProgressBar infoPopupProgressBar,
      @NonNull RelativeLayout rootView, @NonNull RelativeLayout infoPopupOuterView,
      @NonNull TextView infoPopupTextView) {
    this.rootView = rootView;
    this.infoPopupOuterView = infoPopupOuterView;
    this.infoPopupProgressBar = infoPopupProgressBar;
    this.infoPopupTextView = infoPopupTextView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.popup_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The outer view is the root, so this cast runs before any lookup and throws
      // ClassCastException for a root that is not a RelativeLayout.
      RelativeLayout infoPopupOuterView = (RelativeLayout) rootView;

      // The progress bar is checked before the text view, so if both are missing the exception
      // names infoPopupProgressBar.
      id = R.id.infoPopupProgressBar;
      ProgressBar infoPopupProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (infoPopupProgressBar == null) {
        break missingId;
      }

      id = R.id.infoPopupTextView;
      TextView infoPopupTextView = ViewBindings.findChildViewById(rootView, id);
      if (infoPopupTextView == null) {
        break missingId;
      }

      // The same root object is passed twice, once as rootView and once as infoPopupOuterView.
      return new PopupViewBinding(infoPopupProgressBar, (RelativeLayout) rootView,
          infoPopupOuterView, infoPopupTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
