/*
 * Gives typed access to three views of the fragment_location_search_confirm layout: an EditText, a
 * TextView and a FrameLayout. The layout's root is not exposed as a field. Static factories either
 * inflate the layout or bind a view already inflated from it. Overloads without a component pass
 * DataBindingUtil's default one to the deprecated overloads. Those call ViewDataBinding's
 * inflateInternal or bind with this layout id, which the library uses to select the concrete
 * subclass.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class FragmentLocationSearchConfirmBinding extends ViewDataBinding {
  /**
   * All three fields are inner views filled from slots 1 to 3 of the subclass's bindings array.
   */
  @NonNull
  public final EditText locationSaveAddress;

  @NonNull
  public final TextView locationSaveButton;

  /**
   * A FrameLayout that is exposed here but not filled by this binding; anything placed inside it
   * comes from the caller.
   */
  @NonNull
  public final FrameLayout mapFragmentContainer;

  /**
   * Arguments arrive in field order: address, button, then container.
   */
  public FragmentLocationSearchConfirmBinding(Object _bindingComponent, View _root,
      int _localFieldCount, EditText locationSaveAddress, TextView locationSaveButton,
      FrameLayout mapFragmentContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.locationSaveAddress = locationSaveAddress;
    this.locationSaveButton = locationSaveButton;
    this.mapFragmentContainer = mapFragmentContainer;
  }

  /**
   * With attachToRoot false, root only lends layout parameters and the inflated view is not
   * attached to it.
   */
  @NonNull
  public static FragmentLocationSearchConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationSearchConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationSearchConfirmBinding>inflateInternal(inflater, R.layout.fragment_location_search_confirm, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationSearchConfirmBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so the view is detached and gets no parent
   * layout parameters.
   */
  @NonNull
  @Deprecated
  public static FragmentLocationSearchConfirmBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationSearchConfirmBinding>inflateInternal(inflater, R.layout.fragment_location_search_confirm, null, false, component);
  }

  /**
   * Finds or creates the binding for a view inflated from fragment_location_search_confirm, using
   * the default component.
   */
  public static FragmentLocationSearchConfirmBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationSearchConfirmBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLocationSearchConfirmBinding)bind(component, view, R.layout.fragment_location_search_confirm);
  }
}
