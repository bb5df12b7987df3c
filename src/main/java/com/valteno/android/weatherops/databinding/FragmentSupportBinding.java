/*
 * Exposes the support screen's views and the child binding of the included legal links. It also
 * provides the inflate and bind entry points for fragment_support. The subclass maps the tree,
 * builds the child binding for the include, and passes everything to the constructor in
 * alphabetical parameter order. The short overloads supply the default component and forward to
 * deprecated overloads that pass R.layout.fragment_support to ViewDataBinding.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

/**
 * Data binding base for fragment_support: the support screen: the included legal links, the list,
 * the version line and the send-log button.
 */
public abstract class FragmentSupportBinding extends ViewDataBinding {
  @NonNull
  public final Button buttonSendLog;

  /**
   * A whole child binding rather than a view; the included layout's own views are reached through
   * it.
   */
  @NonNull
  public final IncludeSupportLegalBinding headerBinding;

  /**
   * Mapped from android.R.id.list, the platform list id, not an app id.
   */
  @NonNull
  public final ListView list;

  @NonNull
  public final TextView versionInfo;

  /**
   * Parameters are in alphabetical field order, so the subclass must follow that order and not the
   * layout order.
   */
  public FragmentSupportBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button buttonSendLog,
      IncludeSupportLegalBinding headerBinding,
      ListView list,
      TextView versionInfo) {
    // The subclass passes 1 here, one observed field, for the child binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonSendLog = buttonSendLog;
    this.headerBinding = headerBinding;
    this.list = list;
    this.versionInfo = versionInfo;
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root gets no layout params until it is added.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSupportBinding>inflateInternal(inflater, R.layout.fragment_support, root, attachToRoot, component);
  }

  @NonNull
  @Deprecated
  public static FragmentSupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentSupportBinding>inflateInternal(inflater, R.layout.fragment_support, null, false, component);
  }

  public static FragmentSupportBinding bind(@NonNull View view) {
    // The view is expected to be the root of a fragment_support inflation, since the lookup is by
    // that layout id.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSupportBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentSupportBinding)bind(component, view, R.layout.fragment_support);
  }
}
