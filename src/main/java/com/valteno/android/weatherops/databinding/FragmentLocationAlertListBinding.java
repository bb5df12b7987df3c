/*
 * Gives typed access to the single ListView in the fragment_location_alert_list layout. Its static
 * factories either inflate that layout or attach to a view already inflated from it. Each
 * convenience overload fills in DataBindingUtil's default component and forwards to a deprecated
 * overload that takes the component explicitly. That overload calls ViewDataBinding's
 * inflateInternal or bind with the fixed layout id, and the library uses that id to choose the
 * concrete subclass.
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

public abstract class FragmentLocationAlertListBinding extends ViewDataBinding {
  @NonNull
  public final ListView list;

  /**
   * Subclasses pass in the views they located. Because list is final, it holds the same ListView
   * for the binding's whole lifetime.
   */
  public FragmentLocationAlertListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView list) {
    super(_bindingComponent, _root, _localFieldCount);
    this.list = list;
  }

  /**
   * With attachToRoot false, root only supplies layout parameters, and the returned root view is
   * not added to it.
   */
  @NonNull
  public static FragmentLocationAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationAlertListBinding>inflateInternal(inflater, R.layout.fragment_location_alert_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationAlertListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Passes a null parent and false, so the inflated view gets no layout parameters from a parent
   * and stays detached.
   */
  @NonNull
  @Deprecated
  public static FragmentLocationAlertListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationAlertListBinding>inflateInternal(inflater, R.layout.fragment_location_alert_list, null, false, component);
  }

  /**
   * Finds or creates the binding for a view inflated from fragment_location_alert_list, using the
   * default component.
   */
  public static FragmentLocationAlertListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationAlertListBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLocationAlertListBinding)bind(component, view, R.layout.fragment_location_alert_list);
  }
}
