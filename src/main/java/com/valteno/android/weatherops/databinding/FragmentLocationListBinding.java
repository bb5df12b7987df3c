/*
 * Gives typed access to the RecyclerView at the root of the fragment_location_list layout. Static
 * factories either inflate that layout or bind a view already inflated from it. Each overload
 * without a component supplies DataBindingUtil's default one and forwards to a deprecated
 * overload. That overload calls ViewDataBinding's inflateInternal or bind with this layout id,
 * which the library uses to select the concrete subclass.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.valteno.android.weatherops.R;

public abstract class FragmentLocationListBinding extends ViewDataBinding {
  @NonNull
  public final RecyclerView locationsRecyclerView;

  /**
   * A subclass passes the RecyclerView it found, and the final field keeps it for the binding's
   * lifetime.
   */
  public FragmentLocationListBinding(Object _bindingComponent, View _root,
      int _localFieldCount, RecyclerView locationsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationsRecyclerView = locationsRecyclerView;
  }

  /**
   * With attachToRoot false, root is used only for layout parameters and the returned view is not
   * added to it.
   */
  @NonNull
  public static FragmentLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationListBinding>inflateInternal(inflater, R.layout.fragment_location_list, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the view is detached and gets no parent
   * layout parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationListBinding>inflateInternal(inflater, R.layout.fragment_location_list, null, false, component);
  }

  /**
   * Finds or creates the binding for a view inflated from fragment_location_list, using the
   * default component.
   */
  public static FragmentLocationListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationListBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentLocationListBinding)bind(component, view, R.layout.fragment_location_list);
  }
}
