/*
 * Wraps the root of the activity_addasset layout in a ViewBinding that exposes only that root
 * view, with no child views looked up.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.valteno.android.weatherops.R;

public final class ActivityAddassetBinding implements ViewBinding {
  @NonNull
  public final View root;

  public ActivityAddassetBinding(@NonNull View root) {
    this.root = root;
  }

  @Override
  @NonNull
  public View getRoot() {
    return root;
  }

  @NonNull
  public static ActivityAddassetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddassetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view by hand keeps the returned view as the
    // layout root. When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_addasset, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddassetBinding bind(@NonNull View rootView) {
    // This check makes a null root fail here, with the name rootView in the message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ActivityAddassetBinding(rootView);
  }
}
