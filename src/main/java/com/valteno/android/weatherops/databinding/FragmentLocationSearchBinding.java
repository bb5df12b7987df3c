/*
 * Gives typed access to three views of the fragment_location_search layout: an EditText, a
 * TextView and a ListView. The layout's root is not exposed as a field. Static factories either
 * inflate this layout or bind a view already inflated from it. Overloads without a component pass
 * DataBindingUtil's default one to the deprecated overloads. Those call ViewDataBinding's
 * inflateInternal or bind with this layout id, which the library maps to the concrete subclass.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class FragmentLocationSearchBinding extends ViewDataBinding {
  /**
   * These three fields are inner views filled from slots 1 to 3 of the subclass's bindings array.
   */
  @NonNull
  public final EditText locationSearchAddress;

  @NonNull
  public final TextView locationSearchButton;

  @NonNull
  public final ListView locationSearchListView;

  /**
   * Arguments arrive in field order: address, button, then list view.
   */
  public FragmentLocationSearchBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText locationSearchAddress, TextView locationSearchButton,
      ListView locationSearchListView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationSearchAddress = locationSearchAddress;
    this.locationSearchButton = locationSearchButton;
    this.locationSearchListView = locationSearchListView;
  }

  /**
   * With attachToRoot false, root only provides layout parameters and the inflated view stays
   * detached.
   */
  @NonNull
  public static FragmentLocationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationSearchBinding>inflateInternal(inflater, R.layout.fragment_location_search, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so no parent layout parameters are applied
   * to the view.
   */
  @NonNull
  @Deprecated
  public static FragmentLocationSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationSearchBinding>inflateInternal(inflater, R.layout.fragment_location_search, null, false, component);
  }

  /**
   * Finds or creates the binding for a view inflated from fragment_location_search, using the
   * default component.
   */
  public static FragmentLocationSearchBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationSearchBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLocationSearchBinding)bind(component, view, R.layout.fragment_location_search);
  }
}
