/*
 * View binding for a list row whose whole layout is one TextView, so rootView and text1 are the
 * same object. inflate never lets the inflater attach the view; it adds it to parent only when
 * asked, then passes it to bind, which casts and wraps it.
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

public final class DialogSettingsRangeringItemBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView text1;

  public DialogSettingsRangeringItemBinding(@NonNull TextView rootView, @NonNull TextView text1) {
    this.rootView = rootView;
    this.text1 = text1;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingsRangeringItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingsRangeringItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns the row itself rather than the parent. Attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.dialog_settings_rangering_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingsRangeringItemBinding bind(@NonNull View rootView) {
    // The null check runs at runtime, since @NonNull is not enforced.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root itself is the text view. A root of any other type throws ClassCastException here.
    TextView text1 = (TextView) rootView;

    return new DialogSettingsRangeringItemBinding((TextView) rootView, text1);
  }
}
