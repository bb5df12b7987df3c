/*
 * Gives typed access to the three views of fragment_davis_connect: a search text field, a search
 * button and a DavisRecyclerView for results. The subclass shown looks up each view by id and
 * stores it, so all three fields are set. The inflate overloads create the tree, optionally under
 * a parent. The bind overloads wrap an existing tree. Each overload without a component fills in
 * DataBindingUtil.getDefaultComponent().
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
import com.valteno.android.weatherops.fragments.asset.davis.DavisRecyclerView;

public abstract class FragmentDavisConnectBinding extends ViewDataBinding {
  @NonNull
  public final DavisRecyclerView davisRecyclerView;

  @NonNull
  public final TextView searchButton;

  @NonNull
  public final EditText searchEditText;

  /**
   * Parameter order is list, button, field. The subclass must follow it, because it passes them
   * from slots 3, 2 and 1 in that order.
   */
  public FragmentDavisConnectBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DavisRecyclerView davisRecyclerView, TextView searchButton, EditText searchEditText) {
    // The base constructor runs first. Then the final view fields are assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.davisRecyclerView = davisRecyclerView;
    this.searchButton = searchButton;
    this.searchEditText = searchEditText;
  }

  @NonNull
  public static FragmentDavisConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards to the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDavisConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root supplies layout parameters. It becomes the parent only when attachToRoot is true.
    return ViewDataBinding.<FragmentDavisConnectBinding>inflateInternal(inflater, R.layout.fragment_davis_connect, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDavisConnectBinding inflate(@NonNull LayoutInflater inflater) {
    // Forwards with no parent to the two-argument form that takes a component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDavisConnectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Builds a detached tree with no parent, so the caller must attach binding.getRoot().
    return ViewDataBinding.<FragmentDavisConnectBinding>inflateInternal(inflater, R.layout.fragment_davis_connect, null, false, component);
  }

  public static FragmentDavisConnectBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_davis_connect, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDavisConnectBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the library which binding to build for the view. The cast narrows the
    // result to this type.
    return (FragmentDavisConnectBinding)bind(component, view, R.layout.fragment_davis_connect);
  }
}
