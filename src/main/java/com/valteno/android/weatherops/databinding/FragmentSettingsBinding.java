/*
 * Exposes the settings ListView and the inflate and bind entry points for fragment_settings. The
 * list is the root of the layout, so the field and getRoot() refer to the same view. The short
 * overloads supply DataBindingUtil's default component and forward to deprecated overloads that
 * pass R.layout.fragment_settings on to ViewDataBinding.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for fragment_settings: the settings list. The root ListView is the only view,
 * found through its tag.
 */
public abstract class FragmentSettingsBinding extends ViewDataBinding {
  /**
   * The same view as getRoot(), since the subclass takes it from slot 0, the root slot.
   */
  @NonNull
  public final ListView settingsList;

  public FragmentSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ListView settingsList) {
    // _localFieldCount is 0 from the subclass: nothing is observed.
    super(_bindingComponent, _root, _localFieldCount);
    this.settingsList = settingsList;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent and no attach, so the list gets no layout params until the caller
    // adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // The parent only supplies layout params here; with attachToRoot false the caller attaches the
    // root.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingsBinding>inflateInternal(inflater, R.layout.fragment_settings, null, false, component);
  }

  public static FragmentSettingsBinding bind(@NonNull View view) {
    // The view is expected to be the root of a fragment_settings inflation, because the lookup is
    // by that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingsBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSettingsBinding)bind(component, view, R.layout.fragment_settings);
  }
}
