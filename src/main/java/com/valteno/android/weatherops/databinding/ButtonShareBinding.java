/*
 * Provides the inflate and bind entry points for the share button layout. The binding keeps no
 * view fields and carries only the root held by ViewDataBinding. The short overloads add
 * DataBindingUtil's default component and forward to deprecated overloads, which pass
 * R.layout.button_share to inflateInternal or to the layout-id bind.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for button_share: a lone share button. The layout has no ids, so the binding
 * holds only its root.
 */
public abstract class ButtonShareBinding extends ViewDataBinding {
  /**
   * No view parameters: the layout has no ids, so the only view is reachable through getRoot().
   */
  public ButtonShareBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ButtonShareBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the button gets no layout params until a caller adds it to a
    // container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ButtonShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ButtonShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ButtonShareBinding>inflateInternal(inflater, R.layout.button_share, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ButtonShareBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ButtonShareBinding>inflateInternal(inflater, R.layout.button_share, null, false, component);
  }

  public static ButtonShareBinding bind(@NonNull View view) {
    // The view passed in is expected to be the root of a button_share inflation, because the
    // lookup is by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ButtonShareBinding bind(@NonNull View view, @Nullable Object component) {
    return (ButtonShareBinding)bind(component, view, R.layout.button_share);
  }
}
