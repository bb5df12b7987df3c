/*
 * Wraps the listheader_sectioned layout, whose root is itself the header TextView, so bind just
 * casts it and both fields hold the same view. The inflate overloads build that view and pass it
 * to bind.
 */
package com.soltanex.android.application.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.soltanex.android.application.R;

public final class ListheaderSectionedBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView sectionedlistHeaderTitle;

  public ListheaderSectionedBinding(@NonNull TextView rootView,
      @NonNull TextView sectionedlistHeaderTitle) {
    this.rootView = rootView;
    this.sectionedlistHeaderTitle = sectionedlistHeaderTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListheaderSectionedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListheaderSectionedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the layout params here; adding happens below and needs a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listheader_sectioned, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListheaderSectionedBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search takes place, and a root that is not a TextView fails here with
    // ClassCastException.
    TextView sectionedlistHeaderTitle = (TextView) rootView;

    return new ListheaderSectionedBinding((TextView) rootView, sectionedlistHeaderTitle);
  }
}
