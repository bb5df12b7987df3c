/*
 * Declares the binding for the activity_gatekeeper layout, holding two EditText fields and two
 * TextViews that a concrete binding supplies from the inflated tree. Each public inflate and bind
 * overload without a component fills in DataBindingUtil's default component. It then forwards to
 * the deprecated overload that takes one, which calls ViewDataBinding's inflateInternal or bind
 * with the activity_gatekeeper layout id.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class ActivityGatekeeperBinding extends ViewDataBinding {
  @NonNull
  public final TextView forgotPasswordButton;

  @NonNull
  public final EditText passwordField;

  @NonNull
  public final TextView signInButton;

  @NonNull
  public final EditText usernameField;

  /**
   * The four views arrive in this parameter order, after the component, the root and the count of
   * observed local fields that go to ViewDataBinding.
   */
  public ActivityGatekeeperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView forgotPasswordButton, EditText passwordField, TextView signInButton,
      EditText usernameField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forgotPasswordButton = forgotPasswordButton;
    this.passwordField = passwordField;
    this.signInButton = signInButton;
    this.usernameField = usernameField;
  }

  @NonNull
  public static ActivityGatekeeperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityGatekeeperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityGatekeeperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityGatekeeperBinding>inflateInternal(inflater, R.layout.activity_gatekeeper, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityGatekeeperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attach false, the returned root is not placed in any view group.
    return ViewDataBinding.<ActivityGatekeeperBinding>inflateInternal(inflater, R.layout.activity_gatekeeper, null, false, component);
  }

  public static ActivityGatekeeperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityGatekeeperBinding bind(@NonNull View view, @Nullable Object component) {
    // The result of ViewDataBinding.bind for the activity_gatekeeper layout id is cast down to
    // this binding type.
    return (ActivityGatekeeperBinding)bind(component, view, R.layout.activity_gatekeeper);
  }
}
