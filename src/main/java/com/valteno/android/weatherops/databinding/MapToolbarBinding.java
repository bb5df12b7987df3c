/*
 * Binds the map toolbar: a TableLayout and five ImageToggleButton controls named animate, info,
 * layers, locate and share. Unlike the row bindings, inflate needs a parent and inflates the
 * layout straight into it, so the parent becomes the binding's root and all six views are searched
 * for below it. bind checks each ID in declaration order and reports the first missing one.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.soltanex.android.application.gui.ImageToggleButton;
import com.valteno.android.weatherops.R;

public final class MapToolbarBinding implements ViewBinding {
  /**
   * Holds whatever view bind was given. After inflate this is the caller's parent, not the toolbar
   * table.
   */
  @NonNull
  public final View rootView;

  @NonNull
  public final ImageToggleButton animateButton;

  @NonNull
  public final ImageToggleButton infoButton;

  @NonNull
  public final ImageToggleButton layersButton;

  @NonNull
  public final ImageToggleButton locateButton;

  @NonNull
  public final TableLayout mapToolbar;

  @NonNull
  public final ImageToggleButton shareButton;

  public MapToolbarBinding(@NonNull View rootView, @NonNull ImageToggleButton animateButton,
      @NonNull ImageToggleButton infoButton, @NonNull ImageToggleButton layersButton,
      @NonNull ImageToggleButton locateButton, @NonNull TableLayout mapToolbar,
      @NonNull ImageToggleButton shareButton) {
    this.rootView = rootView;
    this.animateButton = animateButton;
    this.infoButton = infoButton;
    this.layersButton = layersButton;
    this.locateButton = locateButton;
    this.mapToolbar = mapToolbar;
    this.shareButton = shareButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MapToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Fails fast, naming the parameter, before inflation, since this overload cannot work without
    // a container.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the inflated content to parent, so nothing is added
    // afterwards and the returned view is not kept.
    inflater.inflate(R.layout.map_toolbar, parent);
    // Binding against parent works because the toolbar's views now sit among its descendants.
    return bind(parent);
  }

  @NonNull
  public static MapToolbarBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out with id set to that view's ID. For example, if only
    // layersButton is absent, animateButton and infoButton are found first and the message names
    // layersButton.
    missingId: {
      id = R.id.animateButton;
      ImageToggleButton animateButton = ViewBindings.findChildViewById(rootView, id);
      if (animateButton == null) {
        break missingId;
      }

      id = R.id.infoButton;
      ImageToggleButton infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = R.id.layersButton;
      ImageToggleButton layersButton = ViewBindings.findChildViewById(rootView, id);
      if (layersButton == null) {
        break missingId;
      }

      id = R.id.locateButton;
      ImageToggleButton locateButton = ViewBindings.findChildViewById(rootView, id);
      if (locateButton == null) {
        break missingId;
      }

      id = R.id.mapToolbar;
      TableLayout mapToolbar = ViewBindings.findChildViewById(rootView, id);
      if (mapToolbar == null) {
        break missingId;
      }

      id = R.id.shareButton;
      ImageToggleButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      // rootView is passed without a cast, so any View type is accepted as the root.
      return new MapToolbarBinding(rootView, animateButton, infoButton, layersButton, locateButton,
          mapToolbar, shareButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
