/*
 * Holds the drawer header's logo image and text view and builds or attaches them. The inflate
 * overloads all reach inflateInternal with R.layout.activity_main_navheader; the bind overloads
 * reach the library's bind with that id. Forms without a component pass DataBindingUtil's default
 * one, and the constructor just stores the two views it is given.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for activity_main_navheader: the navigation drawer's header: logo and app name.
 */
public abstract class ActivityMainNavheaderBinding extends ViewDataBinding {
  @NonNull
  public final ImageView logoImageView;

  @NonNull
  public final TextView textView;

  /**
   * _localFieldCount goes to ViewDataBinding as the number of observed fields; the implementation
   * passes 0.
   */
  public ActivityMainNavheaderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView logoImageView,
      TextView textView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logoImageView = logoImageView;
    this.textView = textView;
  }

  @NonNull
  public static ActivityMainNavheaderBinding inflate(@NonNull LayoutInflater inflater) {
    // Not attached to any parent: root null and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainNavheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The header root is added to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainNavheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainNavheaderBinding>inflateInternal(inflater, R.layout.activity_main_navheader, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMainNavheaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainNavheaderBinding>inflateInternal(inflater, R.layout.activity_main_navheader, null, false, component);
  }

  public static ActivityMainNavheaderBinding bind(@NonNull View view) {
    // For a header view that is already inflated, with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainNavheaderBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on view belonging to activity_main_navheader.
    return (ActivityMainNavheaderBinding)bind(component, view, R.layout.activity_main_navheader);
  }
}
