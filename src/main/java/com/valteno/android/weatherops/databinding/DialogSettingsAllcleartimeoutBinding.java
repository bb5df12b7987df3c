/*
 * Exposes the views of the dialog_settings_allcleartimeout layout (a list view, a cancel text view
 * and the root relative layout) as final fields that are set once in the constructor. Every static
 * inflate and bind overload ends in ViewDataBinding. It either inflates the layout or wraps an
 * existing view tree, and returns a concrete subclass of this type. Overloads without a component
 * argument supply DataBindingUtil's default component.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class DialogSettingsAllcleartimeoutBinding extends ViewDataBinding {
  @NonNull
  public final ListView allClearTimeoutList;

  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Called by the concrete subclass with views it has already found in the tree. The local field
   * count goes to ViewDataBinding unchanged.
   */
  public DialogSettingsAllcleartimeoutBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView allClearTimeoutList, TextView buttonCancel,
      RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.allClearTimeoutList = allClearTimeoutList;
    this.buttonCancel = buttonCancel;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static DialogSettingsAllcleartimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component, so both inflate the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSettingsAllcleartimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the returned view stays
    // detached.
    return ViewDataBinding.<DialogSettingsAllcleartimeoutBinding>inflateInternal(inflater, R.layout.dialog_settings_allcleartimeout, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSettingsAllcleartimeoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSettingsAllcleartimeoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the inflated root gets no layout parameters from a container and stays
    // detached.
    return ViewDataBinding.<DialogSettingsAllcleartimeoutBinding>inflateInternal(inflater, R.layout.dialog_settings_allcleartimeout, null, false, component);
  }

  public static DialogSettingsAllcleartimeoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSettingsAllcleartimeoutBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of a tree inflated from this same layout.
    return (DialogSettingsAllcleartimeoutBinding)bind(component, view, R.layout.dialog_settings_allcleartimeout);
  }
}
