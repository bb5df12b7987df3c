/*
 * Holds the toolbar reference of the threats activity layout and provides the inflate and bind
 * entry points that produce this binding. Each short overload fills in DataBindingUtil's default
 * component and forwards to a deprecated overload. That overload hands R.layout.activity_threats
 * to ViewDataBinding. The concrete subclass maps the view tree and supplies the toolbar to the
 * constructor, so an instance always arrives with its view already found.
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

/**
 * Data binding base for activity_threats: the threats screen. Only the toolbar has an id here; the
 * threats fragment comes with the included content_threats, a plain layout.
 */
public abstract class ActivityThreatsBinding extends ViewDataBinding {
  /**
   * Final and set once in the constructor, so a binding keeps the same toolbar for its whole
   * lifetime.
   */
  @NonNull
  public final Toolbar toolbar;

  public ActivityThreatsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Toolbar toolbar) {
    // _localFieldCount sizes the table of observed fields; the subclass passes 0 because this
    // layout observes nothing.
    super(_bindingComponent, _root, _localFieldCount);
    this.toolbar = toolbar;
  }

  @NonNull
  public static ActivityThreatsBinding inflate(@NonNull LayoutInflater inflater) {
    // Goes through the two-argument overload, which passes no parent and false, so the root gets
    // no layout params from a container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ActivityThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With a parent and attachToRoot false, the parent only supplies layout params; the caller
    // still adds the root itself.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityThreatsBinding>inflateInternal(inflater, R.layout.activity_threats, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static ActivityThreatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivityThreatsBinding>inflateInternal(inflater, R.layout.activity_threats, null, false, component);
  }

  public static ActivityThreatsBinding bind(@NonNull View view) {
    // The view is expected to be the root of an activity_threats inflation, since the lookup is by
    // that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityThreatsBinding bind(@NonNull View view, @Nullable Object component) {
    return (ActivityThreatsBinding)bind(component, view, R.layout.activity_threats);
  }
}
