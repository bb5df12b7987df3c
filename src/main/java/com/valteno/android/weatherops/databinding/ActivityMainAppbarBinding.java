/*
 * Declares the binding for the activity_main_appbar layout with a single Toolbar field, leaving
 * the mapping of views and included layouts to the concrete binding. The overloads without a
 * component supply DataBindingUtil's default component and forward to the deprecated ones. Those
 * call ViewDataBinding's inflateInternal or bind with the activity_main_appbar layout id.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class ActivityMainAppbarBinding extends ViewDataBinding {
  @NonNull
  public final Toolbar toolbar;

  /**
   * The toolbar comes after the component, the root and the observed local field count that go to
   * ViewDataBinding.
   */
  public ActivityMainAppbarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityMainAppbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityMainAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMainAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityMainAppbarBinding>inflateInternal(inflater, R.layout.activity_main_appbar, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityMainAppbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and does not attach, so the caller must place the returned root.
    return ViewDataBinding.<ActivityMainAppbarBinding>inflateInternal(inflater, R.layout.activity_main_appbar, null, false, component);
  }

  public static ActivityMainAppbarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMainAppbarBinding bind(@NonNull View view, @Nullable Object component) {
    // Casts what ViewDataBinding.bind returns for this layout id down to this binding type.
    return (ActivityMainAppbarBinding)bind(component, view, R.layout.activity_main_appbar);
  }
}
