/*
 * Declares typed fields for the five identified views of listitem_alertsettings, including a
 * TriStateCheckBox and a ProgressBar. Its static entry points all go through ViewDataBinding to
 * inflate or wrap the layout. The object returned is the concrete
 * ListitemAlertsettingsBindingImpl, which supplies the views to the constructor here. Overloads
 * that lack a component argument pass DataBindingUtil's default component, which may be null if
 * none was set.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltanex.android.application.gui.TriStateCheckBox;
import com.valteno.android.weatherops.R;

public abstract class ListitemAlertsettingsBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertAbbrev;

  @NonNull
  public final TriStateCheckBox alertCheck;

  @NonNull
  public final TextView alertDescText;

  @NonNull
  public final TextView itemDescription;

  @NonNull
  public final ProgressBar syncProgress;

  /**
   * Arguments arrive in this parameter order, not in the order of the views in the layout. The
   * subclass maps each one from its bindings array.
   */
  public ListitemAlertsettingsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView alertAbbrev, TriStateCheckBox alertCheck, TextView alertDescText,
      TextView itemDescription, ProgressBar syncProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertAbbrev = alertAbbrev;
    this.alertCheck = alertCheck;
    this.alertDescText = alertDescText;
    this.itemDescription = itemDescription;
    this.syncProgress = syncProgress;
  }

  @NonNull
  public static ListitemAlertsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemAlertsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Delegates inflation of the listitem_alertsettings layout to the data-binding library. root
    // provides the layout params and, if attachToRoot is true, receives the new views.
    return ViewDataBinding.<ListitemAlertsettingsBinding>inflateInternal(inflater, R.layout.listitem_alertsettings, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemAlertsettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemAlertsettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null root with attach false returns a detached hierarchy that has no parent layout params.
    return ViewDataBinding.<ListitemAlertsettingsBinding>inflateInternal(inflater, R.layout.listitem_alertsettings, null, false, component);
  }

  public static ListitemAlertsettingsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemAlertsettingsBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind returns ViewDataBinding, so the result is cast to this type.
    return (ListitemAlertsettingsBinding)bind(component, view, R.layout.listitem_alertsettings);
  }
}
