/*
 * Exposes the single LinearLayout, dynamicContainer, from fragment_dynamic_pdf. That container has
 * no fixed children in the binding, and views are presumably added to it at run time. The inflate
 * overloads build the tree and the bind overloads wrap an existing one. Each overload without a
 * component argument supplies DataBindingUtil.getDefaultComponent() and forwards to the form that
 * takes one.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class FragmentDynamicPdfBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout dynamicContainer;

  /**
   * The subclass passes bindings[1] here. _localFieldCount is 0 in that subclass.
   */
  public FragmentDynamicPdfBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout dynamicContainer) {
    // The base constructor must run before the final field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.dynamicContainer = dynamicContainer;
  }

  @NonNull
  public static FragmentDynamicPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component and forwards.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDynamicPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // When attachToRoot is false, root only supplies layout parameters for the new tree.
    return ViewDataBinding.<FragmentDynamicPdfBinding>inflateInternal(inflater, R.layout.fragment_dynamic_pdf, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDynamicPdfBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, through the two-argument form.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDynamicPdfBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result is detached, so the caller is responsible for adding binding.getRoot() to a
    // parent.
    return ViewDataBinding.<FragmentDynamicPdfBinding>inflateInternal(inflater, R.layout.fragment_dynamic_pdf, null, false, component);
  }

  public static FragmentDynamicPdfBinding bind(@NonNull View view) {
    // Wraps an already inflated fragment_dynamic_pdf root with the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDynamicPdfBinding bind(@NonNull View view, @Nullable Object component) {
    // Selects the binding by this layout id, then casts the result to this type.
    return (FragmentDynamicPdfBinding)bind(component, view, R.layout.fragment_dynamic_pdf);
  }
}
