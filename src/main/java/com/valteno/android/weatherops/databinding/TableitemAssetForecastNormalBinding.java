/*
 * View binding for tableitem_asset_forecast_normal that holds only a root view and no child
 * references. inflate always attaches the layout's content into the given parent. It then binds
 * the parent itself, so getRoot returns that parent and not a view created from the layout.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.valteno.android.weatherops.R;

/**
 * A view binding class for the view: tableitem_asset_forecast_normal.xml
 */
public final class TableitemAssetForecastNormalBinding implements ViewBinding {
  @NonNull
  public final android.view.View rootView;

  public TableitemAssetForecastNormalBinding(@NonNull android.view.View rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public static TableitemAssetForecastNormalBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // Checks explicitly so that a null parent fails with the argument name before any inflation is
    // attempted.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    inflater.inflate(R.layout.tableitem_asset_forecast_normal, parent);
    // The two-argument inflate attaches to parent and returns it, which is why the parent is bound
    // as the root here.
    return bind(parent);
  }

  @NonNull
  public static TableitemAssetForecastNormalBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    return new TableitemAssetForecastNormalBinding(rootView);
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
