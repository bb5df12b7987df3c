/*
 * Binds the layout_fix_password layout to typed view fields through the data-binding library.
 * Every inflate and bind entry point leads into ViewDataBinding, which inflates or wraps the views
 * and returns the concrete LayoutFixPasswordBindingImpl, whose constructor fills these final
 * fields. Overloads without a component argument pass DataBindingUtil's default component.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class LayoutFixPasswordBinding extends ViewDataBinding {
  @NonNull
  public final TextView p1;

  @NonNull
  public final TextView p2;

  @NonNull
  public final TextView p3;

  @NonNull
  public final TextView p4;

  @NonNull
  public final Button passwordResetButton;

  /**
   * Called by the subclass once the views have been located. _localFieldCount is the number of
   * observable fields the binding watches, and it is handed on to ViewDataBinding.
   */
  public LayoutFixPasswordBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView p1, TextView p2, TextView p3, TextView p4, Button passwordResetButton) {
    super(_bindingComponent, _root, _localFieldCount);
    this.p1 = p1;
    this.p2 = p2;
    this.p3 = p3;
    this.p4 = p4;
    this.passwordResetButton = passwordResetButton;
  }

  @NonNull
  public static LayoutFixPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFixPasswordBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies the layout params, and when attachToRoot is true the inflated views are also
    // added to it.
    return ViewDataBinding.<LayoutFixPasswordBinding>inflateInternal(inflater, R.layout.layout_fix_password, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFixPasswordBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static LayoutFixPasswordBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null root with attach false returns the views detached and without parent layout params.
    return ViewDataBinding.<LayoutFixPasswordBinding>inflateInternal(inflater, R.layout.layout_fix_password, null, false, component);
  }

  public static LayoutFixPasswordBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFixPasswordBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns the general ViewDataBinding type, so the result is cast to this
    // class.
    return (LayoutFixPasswordBinding)bind(component, view, R.layout.layout_fix_password);
  }
}
