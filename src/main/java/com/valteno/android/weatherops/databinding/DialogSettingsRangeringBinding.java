/*
 * Gives typed access to the views of the dialog_settings_rangering layout: a cancel text view, a
 * list of ranges and the root relative layout. Each inflate and bind overload routes to
 * ViewDataBinding, which inflates or wraps the tree and returns a concrete subclass. Overloads
 * without a component fill in DataBindingUtil's default component. The fields are final and
 * assigned once, so callers read them straight after obtaining an instance.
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

public abstract class DialogSettingsRangeringBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonCancel;

  @NonNull
  public final ListView rangesList;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Parameter order here (cancel button, list, root) decides which slot the subclass passes for
   * each view.
   */
  public DialogSettingsRangeringBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView buttonCancel, ListView rangesList, RelativeLayout rootLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonCancel = buttonCancel;
    this.rangesList = rangesList;
    this.rootLayout = rootLayout;
  }

  @NonNull
  public static DialogSettingsRangeringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both forms load the same layout.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSettingsRangeringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root is used only for layout parameters.
    return ViewDataBinding.<DialogSettingsRangeringBinding>inflateInternal(inflater, R.layout.dialog_settings_rangering, root, attachToRoot, component);
  }

  @NonNull
  public static DialogSettingsRangeringBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogSettingsRangeringBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and no attaching: the returned root is detached.
    return ViewDataBinding.<DialogSettingsRangeringBinding>inflateInternal(inflater, R.layout.dialog_settings_rangering, null, false, component);
  }

  public static DialogSettingsRangeringBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogSettingsRangeringBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast assumes view is the root of a dialog_settings_rangering tree.
    return (DialogSettingsRangeringBinding)bind(component, view, R.layout.dialog_settings_rangering);
  }
}
