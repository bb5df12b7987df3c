/*
 * Wraps a list header row whose root is a LinearLayout, holding typed references to that root and
 * to its section title TextView. Both inflate overloads end in bind, which finds the title by ID
 * and throws if the layout lacks it, so a binding is only returned when both views are non-null.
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

public final class ListitemOutlookHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView sectionTitle;

  public ListitemOutlookHeaderBinding(@NonNull LinearLayout rootView,
      @NonNull TextView sectionTitle) {
    this.rootView = rootView;
    this.sectionTitle = sectionTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemOutlookHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemOutlookHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that bind gets the new row itself rather than the
    // parent. Attaching happens separately below, and it needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_outlook_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemOutlookHeaderBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out of the block while id still holds the searched ID, which is then
    // turned into the resource name used in the exception message. The later cast throws
    // ClassCastException for a root that is not a LinearLayout.
    missingId: {
      id = R.id.sectionTitle;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      return new ListitemOutlookHeaderBinding((LinearLayout) rootView, sectionTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
