/*
 * Wraps a list row made of a single CheckedTextView, which serves as both the root and the item
 * title, so both fields point to the same view. inflate creates the row unattached, adds it to the
 * parent only on request, and hands it to bind.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valteno.android.weatherops.R;

public final class ListitemSectionedBinding implements ViewBinding {
  @NonNull
  public final CheckedTextView rootView;

  @NonNull
  public final CheckedTextView sectionedlistItemTitle;

  public ListitemSectionedBinding(@NonNull CheckedTextView rootView,
      @NonNull CheckedTextView sectionedlistItemTitle) {
    this.rootView = rootView;
    this.sectionedlistItemTitle = sectionedlistItemTitle;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemSectionedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemSectionedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.listitem_sectioned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemSectionedBinding bind(@NonNull View rootView) {
    // Turns a null argument into a NullPointerException that names the parameter, despite the
    // @NonNull annotation.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is needed here. The cast is the only check and throws ClassCastException
    // when the view is not a CheckedTextView.
    CheckedTextView sectionedlistItemTitle = (CheckedTextView) rootView;

    return new ListitemSectionedBinding((CheckedTextView) rootView, sectionedlistItemTitle);
  }
}
