/*
 * Holds typed references to the views of the include_main_header layout, whose root is a
 * HeaderBar. The inflate overloads create the layout and pass its root to bind. bind finds the
 * text view and three LinearLayout containers by id and throws with the resource name of the first
 * one missing. root and headerBar end up as the same object, because both come from casting the
 * root view.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.gui.HeaderBar;

public final class IncludeMainHeaderBinding implements ViewBinding {
  @NonNull
  public final HeaderBar root;

  @NonNull
  public final LinearLayout centerItemsContainer;

  @NonNull
  public final HeaderBar headerBar;

  @NonNull
  public final TextView headerTextView;

  @NonNull
  public final LinearLayout leftItemsContainer;

  @NonNull
  public final LinearLayout rightItemsContainer;

  public IncludeMainHeaderBinding(@NonNull HeaderBar root,
      @NonNull LinearLayout centerItemsContainer, @NonNull HeaderBar headerBar,
      @NonNull TextView headerTextView, @NonNull LinearLayout leftItemsContainer,
      @NonNull LinearLayout rightItemsContainer) {
    this.root = root;
    this.centerItemsContainer = centerItemsContainer;
    this.headerBar = headerBar;
    this.headerTextView = headerTextView;
    this.leftItemsContainer = leftItemsContainer;
    this.rightItemsContainer = rightItemsContainer;
  }

  @Override
  @NonNull
  public HeaderBar getRoot() {
    return root;
  }

  @NonNull
  public static IncludeMainHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMainHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that the layout root, not the parent, is returned; parent must not be
    // null when attachToParent is true, because addView is then called on it.
    View root = inflater.inflate(R.layout.include_main_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMainHeaderBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id of the latest lookup, so breaking out of this block reports exactly
    // the view that was missing.
    missingId: {
      id = R.id.centerItemsContainer;
      LinearLayout centerItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (centerItemsContainer == null) {
        break missingId;
      }

      // The root itself serves as headerBar instead of a child found by lookup, so no missing-id
      // check applies; a root of another type throws ClassCastException here.
      HeaderBar headerBar = (HeaderBar) rootView;

      id = R.id.headerTextView;
      TextView headerTextView = ViewBindings.findChildViewById(rootView, id);
      if (headerTextView == null) {
        break missingId;
      }

      id = R.id.leftItemsContainer;
      LinearLayout leftItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (leftItemsContainer == null) {
        break missingId;
      }

      id = R.id.rightItemsContainer;
      LinearLayout rightItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (rightItemsContainer == null) {
        break missingId;
      }

      return new IncludeMainHeaderBinding((HeaderBar) rootView, centerItemsContainer, headerBar,
          headerTextView, leftItemsContainer, rightItemsContainer);
    }
    // Only reached through a break; getResourceName maps the int id to a readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
