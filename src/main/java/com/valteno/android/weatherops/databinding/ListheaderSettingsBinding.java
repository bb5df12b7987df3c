/*
 * Wraps the listheader_settings layout, whose root is itself a TextView, in a ViewBinding. inflate
 * creates the view and bind casts it, so rootView and sectionedlistHeaderTitle always refer to the
 * same object.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valteno.android.weatherops.R;

public final class ListheaderSettingsBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView sectionedlistHeaderTitle;

  public ListheaderSettingsBinding(@NonNull TextView rootView,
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
  public static ListheaderSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListheaderSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false gives the root the parent's layout params. The
    // view is added by hand afterwards, so passing attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.listheader_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListheaderSettingsBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup is done because the root itself is the title. A root that is not a TextView
    // throws ClassCastException.
    TextView sectionedlistHeaderTitle = (TextView) rootView;

    return new ListheaderSettingsBinding((TextView) rootView, sectionedlistHeaderTitle);
  }
}
