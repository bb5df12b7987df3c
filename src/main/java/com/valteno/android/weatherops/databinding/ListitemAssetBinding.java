/*
 * Entry points for the listitem_asset layout, which exposes no view fields. Each inflate or bind
 * overload reaches ViewDataBinding with this layout and returns the ListitemAssetBindingImpl built
 * there. Calls without a component argument substitute DataBindingUtil's default component.
 * Callers reach the inflated view only through the inherited getRoot.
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

public abstract class ListitemAssetBinding extends ViewDataBinding {
  /**
   * Only the base state is passed on. No views are stored, because the subclass maps no ids beyond
   * the root.
   */
  public ListitemAssetBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static ListitemAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root contributes the layout params and, when attachToRoot is true, becomes the parent of the
    // inflated views.
    return ViewDataBinding.<ListitemAssetBinding>inflateInternal(inflater, R.layout.listitem_asset, root, attachToRoot, component);
  }

  @NonNull
  public static ListitemAssetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemAssetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ListitemAssetBinding>inflateInternal(inflater, R.layout.listitem_asset, null, false, component);
  }

  public static ListitemAssetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListitemAssetBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the inherited ViewDataBinding result to this type.
    return (ListitemAssetBinding)bind(component, view, R.layout.listitem_asset);
  }
}
