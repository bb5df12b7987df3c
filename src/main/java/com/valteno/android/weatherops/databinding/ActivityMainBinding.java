/*
 * Declares the binding for the activity_main layout, which exposes a DrawerLayout, a MainNavDrawer
 * and the nested binding for the app bar layout rather than its raw view. Each inflate and bind
 * overload without a component uses DataBindingUtil's default component. It forwards to the
 * deprecated overload that takes one, which calls ViewDataBinding's inflateInternal or bind with
 * the activity_main layout id.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.gui.MainNavDrawer;

public abstract class ActivityMainBinding extends ViewDataBinding {
  /**
   * Typed as the app bar binding, so the toolbar is reached as bindingMainAppbar.toolbar.
   */
  @NonNull
  public final ActivityMainAppbarBinding bindingMainAppbar;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MainNavDrawer navView;

  /**
   * The nested binding and the two views arrive in this order, after the component, the root and
   * the observed local field count.
   */
  public ActivityMainBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ActivityMainAppbarBinding bindingMainAppbar, DrawerLayout drawerLayout,
      MainNavDrawer navView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bindingMainAppbar = bindingMainAppbar;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // When attachToRoot is true the inflated layout is added to root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityMainBinding>inflateInternal(inflater, R.layout.activity_main, null, false, component);
  }

  public static ActivityMainBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityMainBinding)bind(component, view, R.layout.activity_main);
  }
}
