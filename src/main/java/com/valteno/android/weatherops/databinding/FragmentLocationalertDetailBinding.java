/*
 * Gives typed access to the views of the location alert detail layout. Twelve final fields hold
 * the toolbar, the collapsing app bar, the map, the alert texts, the audio toggle, the favourites
 * button, the share icon and the scroll container. The inflate overloads create the view tree and
 * its binding in one step. The bind overloads attach a binding to a tree that was already
 * inflated. Every short overload adds the default component and passes to a longer form, which
 * hands the layout id and component to ViewDataBinding so it can create the concrete binding.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltanex.android.application.gui.TriStateToggleButton;
import com.google.android.gms.maps.MapView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.valteno.android.weatherops.R;

public abstract class FragmentLocationalertDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertBody;

  @NonNull
  public final TextView alertExpiry;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final CollapsingToolbarLayout collapsingToolbar;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final MapView mapView;

  @NonNull
  public final TriStateToggleButton playAlertAudio;

  @NonNull
  public final Button radarDetailAddRemoveToFavorites;

  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final ImageView shareButton;

  @NonNull
  public final Toolbar toolbar;

  /**
   * The concrete subclass calls this with views it has already found in the inflated tree. Each
   * reference is stored once in a final field, so it never points at a different view after
   * construction.
   */
  public FragmentLocationalertDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView alertBody, TextView alertExpiry, TextView alertTitle,
      AppBarLayout appbar, CollapsingToolbarLayout collapsingToolbar, CoordinatorLayout mainContent,
      MapView mapView, TriStateToggleButton playAlertAudio,
      Button radarDetailAddRemoveToFavorites, NestedScrollView scrollView, ImageView shareButton,
      Toolbar toolbar) {
    // The local field count tells the base class how many observable fields it must track; the
    // concrete subclass passes 0, because this layout observes none.
    super(_bindingComponent, _root, _localFieldCount);
    this.alertBody = alertBody;
    this.alertExpiry = alertExpiry;
    this.alertTitle = alertTitle;
    this.appbar = appbar;
    this.collapsingToolbar = collapsingToolbar;
    this.mainContent = mainContent;
    this.mapView = mapView;
    this.playAlertAudio = playAlertAudio;
    this.radarDetailAddRemoveToFavorites = radarDetailAddRemoveToFavorites;
    this.scrollView = scrollView;
    this.shareButton = shareButton;
    this.toolbar = toolbar;
  }

  /**
   * Creates a new tree. With attachToRoot true the result is added to root. With false, root only
   * supplies layout parameters, and a null root means no parent is used.
   */
  @NonNull
  public static FragmentLocationalertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the app-wide default component, which stays null unless one has been registered with
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationalertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The explicit type argument makes inflateInternal return this abstract type, and the layout
    // id decides which concrete binding is built.
    return ViewDataBinding.<FragmentLocationalertDetailBinding>inflateInternal(inflater, R.layout.fragment_locationalert_detail, root, attachToRoot, component);
  }

  /**
   * Inflates with no parent, so the root view gets no container layout parameters until it is
   * added somewhere.
   */
  @NonNull
  public static FragmentLocationalertDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationalertDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationalertDetailBinding>inflateInternal(inflater, R.layout.fragment_locationalert_detail, null, false, component);
  }

  /**
   * Wraps a view tree already inflated from the same layout instead of creating new views.
   */
  public static FragmentLocationalertDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationalertDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The generic bind returns the base type, and this cast holds only when the view was inflated
    // from this layout.
    return (FragmentLocationalertDetailBinding)bind(component, view, R.layout.fragment_locationalert_detail);
  }
}
