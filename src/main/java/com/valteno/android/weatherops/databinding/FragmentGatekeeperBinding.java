/*
 * Holds typed references to the username and password fields and the sign-in view of the
 * fragment_gatekeeper layout. The inflate overloads delegate to inflateInternal with that layout
 * id and supply the default binding component when none is given. The bind methods wrap an already
 * inflated view, and the concrete subclass fills the three fields once through the constructor.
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

/**
 * Abstract, so instances come from inflate or bind rather than direct construction.
 */
@SuppressWarnings("unchecked")
public abstract class FragmentGatekeeperBinding extends ViewDataBinding {
  /**
   * Final and non-null, like the other two views: set once in the constructor and never
   * reassigned.
   */
  @NonNull
  public final EditText passwordField;

  @NonNull
  public final TextView signInButton;

  @NonNull
  public final EditText usernameField;

  /**
   * _localFieldCount sizes the parent's observed-field tracking; the subclass below passes 0.
   */
  public FragmentGatekeeperBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText passwordField, TextView signInButton, EditText usernameField) {
    super(_bindingComponent, _root, _localFieldCount);
    this.passwordField = passwordField;
    this.signInButton = signInButton;
    this.usernameField = usernameField;
  }

  @NonNull
  public static FragmentGatekeeperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in DataBindingUtil's default component and defers to the four-argument overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGatekeeperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root lends layout parameters and becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<FragmentGatekeeperBinding>inflateInternal(inflater, R.layout.fragment_gatekeeper, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentGatekeeperBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentGatekeeperBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates detached, with no parent and no attachment.
    return ViewDataBinding.<FragmentGatekeeperBinding>inflateInternal(inflater, R.layout.fragment_gatekeeper, null, false, component);
  }

  public static FragmentGatekeeperBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentGatekeeperBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the view by the fragment_gatekeeper layout id and casts it to this
    // type.
    return (FragmentGatekeeperBinding)bind(component, view, R.layout.fragment_gatekeeper);
  }
}
