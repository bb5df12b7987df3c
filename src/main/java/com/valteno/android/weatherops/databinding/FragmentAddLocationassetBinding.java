/*
 * Exposes the single asset list view of the fragment_add_locationasset layout as a final field set
 * once in the constructor. The static inflate and bind methods all end in ViewDataBinding, which
 * inflates the layout or wraps an existing tree and returns a concrete subclass. Overloads without
 * a component use DataBindingUtil's default component. The deprecated forms take the component
 * explicitly.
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

public abstract class FragmentAddLocationassetBinding extends ViewDataBinding {
  @NonNull
  public final ListView assetList;

  /**
   * The subclass passes the list it found in the tree. The field count goes to ViewDataBinding
   * unchanged.
   */
  public FragmentAddLocationassetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ListView assetList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assetList = assetList;
  }

  @NonNull
  public static FragmentAddLocationassetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Fills in the default component, so this matches the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddLocationassetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root contributes layout parameters only.
    return ViewDataBinding.<FragmentAddLocationassetBinding>inflateInternal(inflater, R.layout.fragment_add_locationasset, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddLocationassetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddLocationassetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With no parent, the root stays detached and gets no container layout parameters.
    return ViewDataBinding.<FragmentAddLocationassetBinding>inflateInternal(inflater, R.layout.fragment_add_locationasset, null, false, component);
  }

  public static FragmentAddLocationassetBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddLocationassetBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only for the root view of a fragment_add_locationasset tree.
    return (FragmentAddLocationassetBinding)bind(component, view, R.layout.fragment_add_locationasset);
  }
}
