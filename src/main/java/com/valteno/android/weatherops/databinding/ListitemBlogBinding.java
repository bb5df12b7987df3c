/*
 * Binds the listitem_blog layout, a LinearLayout root holding two TextViews, through ViewBinding.
 * inflate creates the hierarchy and bind looks up each required child by id. A missing child stops
 * binding with an exception that names the view id, so a binding returned by bind never holds null
 * views.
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

public final class ListitemBlogBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView blogDesc;

  @NonNull
  public final TextView blogTitle;

  public ListitemBlogBinding(@NonNull LinearLayout rootView, @NonNull TextView blogDesc,
      @NonNull TextView blogTitle) {
    this.rootView = rootView;
    this.blogDesc = blogDesc;
    this.blogTitle = blogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemBlogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemBlogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only for layout params. Adding it happens below, and passing
    // attachToParent true with a null parent fails there.
    View root = inflater.inflate(R.layout.listitem_blog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemBlogBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so a missing one can be reported
    int id;
    // Any break leaves this block with id still set to the view that was not found.
    missingId: {
      id = R.id.blogDesc;
      TextView blogDesc = ViewBindings.findChildViewById(rootView, id);
      if (blogDesc == null) {
        break missingId;
      }

      id = R.id.blogTitle;
      TextView blogTitle = ViewBindings.findChildViewById(rootView, id);
      if (blogTitle == null) {
        break missingId;
      }

      return new ListitemBlogBinding((LinearLayout) rootView, blogDesc, blogTitle);
    }
    // For example, if blogDesc is found but blogTitle is not, id is R.id.blogTitle and its
    // resource name goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
