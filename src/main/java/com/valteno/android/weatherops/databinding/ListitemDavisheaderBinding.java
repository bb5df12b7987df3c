/*
 * Wraps the listitem_davisheader layout in a ViewBinding. The root is a TextView and is also
 * exposed as header, so both fields reference one view.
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

public final class ListitemDavisheaderBinding implements ViewBinding {
  @NonNull
  public final TextView rootView;

  @NonNull
  public final TextView header;

  public ListitemDavisheaderBinding(@NonNull TextView rootView, @NonNull TextView header) {
    this.rootView = rootView;
    this.header = header;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemDavisheaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemDavisheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false, so the inflater only applies the parent's layout params. Adding is done
    // explicitly when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.listitem_davisheader, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemDavisheaderBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Casting the root directly throws ClassCastException if the layout's root is not a TextView.
    // A null root was already rejected above.
    TextView header = (TextView) rootView;

    return new ListitemDavisheaderBinding((TextView) rootView, header);
  }
}
