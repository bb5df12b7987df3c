/*
 * Declares the data-binding holder for the include_support_legal layout, with two LinearLayout
 * rows, acknowledgements and termsOfUse, as its fields. The plain bind and inflate overloads fetch
 * DataBindingUtil's default component and forward to the overloads that take one. Those pass the
 * layout id to ViewDataBinding and cast the result to this type. A concrete subclass supplies the
 * views through the constructor.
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

public abstract class IncludeSupportLegalBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout acknowledgements;

  @NonNull
  public final LinearLayout termsOfUse;

  public IncludeSupportLegalBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout acknowledgements, LinearLayout termsOfUse) {
    // _localFieldCount goes to ViewDataBinding unchanged as the number of observable fields this
    // binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.acknowledgements = acknowledgements;
    this.termsOfUse = termsOfUse;
  }

  public static IncludeSupportLegalBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeSupportLegalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static IncludeSupportLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    return inflate(inflater, parent, attachToParent, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static IncludeSupportLegalBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated, so no new views are created.
    return (IncludeSupportLegalBinding)bind(component, view, R.layout.include_support_legal);
  }

  @Deprecated
  @NonNull
  public static IncludeSupportLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (IncludeSupportLegalBinding)inflateInternal(inflater, R.layout.include_support_legal, null, false, component);
  }

  @Deprecated
  @NonNull
  public static IncludeSupportLegalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent, @Nullable Object component) {
    // Inflates through ViewDataBinding.inflateInternal, which both creates the views and builds
    // the binding for them.
    return (IncludeSupportLegalBinding)inflateInternal(inflater, R.layout.include_support_legal, parent, attachToParent, component);
  }
}
