/*
 * Wraps the listitem_davis layout, whose root is a single TextView, in a ViewBinding. rootView and
 * stationId are the same view, taken directly from the inflated root without any child lookup.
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

public final class ListitemDavisBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView stationId;

  public ListitemDavisBinding(@NonNull TextView rootView, @NonNull TextView stationId) {
    this.rootView = rootView;
    this.stationId = stationId;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDavisBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDavisBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The optional add follows, and passing
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.listitem_davis, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDavisBinding bind(@NonNull View rootView) {
    // Without this check, the casts below would let null pass through into the binding's non-null
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView stationId = (TextView) rootView;

    return new ListitemDavisBinding((TextView) rootView, stationId);
  }
}
