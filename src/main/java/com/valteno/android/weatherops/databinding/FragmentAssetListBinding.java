/*
 * Exposes the AssetsRecyclerView of the fragment_asset_list layout as a final field assigned once
 * in the constructor. Each inflate and bind overload routes to ViewDataBinding, which inflates or
 * wraps the view tree and returns a concrete subclass. Overloads without a component pass
 * DataBindingUtil's default component.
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
import com.valteno.android.weatherops.fragments.asset.AssetsRecyclerView;

public abstract class FragmentAssetListBinding extends ViewDataBinding {
  @NonNull
  public final AssetsRecyclerView assetsRecyclerView;

  /**
   * The subclass supplies the view it found in the tree. The field count is passed through
   * unchanged.
   */
  public FragmentAssetListBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AssetsRecyclerView assetsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.assetsRecyclerView = assetsRecyclerView;
  }

  @NonNull
  public static FragmentAssetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, so both forms load fragment_asset_list.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is false, root is used only for layout parameters and the view is not added.
    return ViewDataBinding.<FragmentAssetListBinding>inflateInternal(inflater, R.layout.fragment_asset_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAssetListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAssetListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent, so the returned root is detached.
    return ViewDataBinding.<FragmentAssetListBinding>inflateInternal(inflater, R.layout.fragment_asset_list, null, false, component);
  }

  public static FragmentAssetListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAssetListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view is the root of a fragment_asset_list tree.
    return (FragmentAssetListBinding)bind(component, view, R.layout.fragment_asset_list);
  }
}
