/*
 * View-binding holder for the location-asset header row. The row contains a FrameLayout of four
 * LinearLayouts, three next buttons, a done button, an image, and an included layout. inflate
 * always ends in bind, which resolves each ID in a fixed order. For the included layout, bind
 * passes the found root to LayoutFixPasswordBinding.bind and stores the nested binding it returns.
 * The first ID that cannot be found ends the lookups, and its resource name is reported in a
 * NullPointerException. Once built, the holder only exposes final references and does no further
 * lookups.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.valteno.android.weatherops.R;

public final class ListitemLocationAssetHeaderBinding implements ViewBinding {
  public final LinearLayout rootView;

  @NonNull
  public final Button done;

  /**
   * Holds a nested binding object rather than a view; the included layout's root is reached
   * through it.
   */
  @NonNull
  public final LayoutFixPasswordBinding fixPasswordLayout;

  @NonNull
  public final LinearLayout hint1;

  @NonNull
  public final LinearLayout hint2;

  @NonNull
  public final LinearLayout hint3;

  @NonNull
  public final LinearLayout hint4;

  @NonNull
  public final FrameLayout hints;

  @NonNull
  public final ImageView imageView4;

  @NonNull
  public final Button next1;

  @NonNull
  public final Button next2;

  @NonNull
  public final Button next3;

  public ListitemLocationAssetHeaderBinding(@NonNull LinearLayout rootView, @NonNull Button done,
      @NonNull LayoutFixPasswordBinding fixPasswordLayout, @NonNull LinearLayout hint1,
      @NonNull LinearLayout hint2, @NonNull LinearLayout hint3, @NonNull LinearLayout hint4,
      @NonNull FrameLayout hints, @NonNull ImageView imageView4, @NonNull Button next1,
      @NonNull Button next2, @NonNull Button next3) {
    this.rootView = rootView;
    this.done = done;
    this.fixPasswordLayout = fixPasswordLayout;
    this.hint1 = hint1;
    this.hint2 = hint2;
    this.hint3 = hint3;
    this.hint4 = hint4;
    this.hints = hints;
    this.imageView4 = imageView4;
    this.next1 = next1;
    this.next2 = next2;
    this.next3 = next3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListitemLocationAssetHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListitemLocationAssetHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other holders, the inflater never attaches; attachment happens by hand below,
    // which requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.listitem_location_asset_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListitemLocationAssetHeaderBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id before searching. A break therefore leaves id on the first missing view,
    // and the lookups that follow it never run.
    missingId: {
      id = R.id.done;
      Button done = ViewBindings.findChildViewById(rootView, id);
      if (done == null) {
        break missingId;
      }

      id = R.id.fixPasswordLayout;
      // Found as a plain View because its concrete type is resolved by the nested binding's own
      // bind call on the next line.
      View fixPasswordLayout = ViewBindings.findChildViewById(rootView, id);
      if (fixPasswordLayout == null) {
        break missingId;
      }
      // The included root is wrapped as soon as it is found, so the header always stores a binding
      // object, never the raw included view.
      LayoutFixPasswordBinding binding_fixPasswordLayout = LayoutFixPasswordBinding.bind(fixPasswordLayout);

      id = R.id.hint1;
      LinearLayout hint1 = ViewBindings.findChildViewById(rootView, id);
      if (hint1 == null) {
        break missingId;
      }

      id = R.id.hint2;
      LinearLayout hint2 = ViewBindings.findChildViewById(rootView, id);
      if (hint2 == null) {
        break missingId;
      }

      id = R.id.hint3;
      LinearLayout hint3 = ViewBindings.findChildViewById(rootView, id);
      if (hint3 == null) {
        break missingId;
      }

      id = R.id.hint4;
      LinearLayout hint4 = ViewBindings.findChildViewById(rootView, id);
      if (hint4 == null) {
        break missingId;
      }

      id = R.id.hints;
      // findChildViewById searches below rootView, so hints and the four hint rows are found even
      // though they sit at different nesting depths.
      FrameLayout hints = ViewBindings.findChildViewById(rootView, id);
      if (hints == null) {
        break missingId;
      }

      id = R.id.imageView4;
      ImageView imageView4 = ViewBindings.findChildViewById(rootView, id);
      if (imageView4 == null) {
        break missingId;
      }

      id = R.id.next1;
      Button next1 = ViewBindings.findChildViewById(rootView, id);
      if (next1 == null) {
        break missingId;
      }

      id = R.id.next2;
      Button next2 = ViewBindings.findChildViewById(rootView, id);
      if (next2 == null) {
        break missingId;
      }

      id = R.id.next3;
      Button next3 = ViewBindings.findChildViewById(rootView, id);
      if (next3 == null) {
        break missingId;
      }

      // The argument order must match the constructor's parameter order. For example,
      // binding_fixPasswordLayout goes second, not the raw View found for that ID.
      return new ListitemLocationAssetHeaderBinding((LinearLayout) rootView, done,
          binding_fixPasswordLayout, hint1, hint2, hint3, hint4, hints, imageView4, next1, next2,
          next3);
    }
    // Reports the first unresolved ID by its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
