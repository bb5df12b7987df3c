/*
 * Declares a data binding class for the listitem_location_alert layout with nine final view
 * fields: five TextViews, an ImageView, a ProgressBar and three LinearLayouts. The class is
 * abstract, so instances come from ViewDataBinding's inflateInternal or bind, given this layout's
 * id. The overloads without a component argument pass DataBindingUtil.getDefaultComponent().
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class ListitemLocationAlertBinding extends ViewDataBinding {
  @NonNull
  public final TextView alertExpire;

  @NonNull
  public final TextView alertExpireTitle;

  @NonNull
  public final ImageView alertIcon;

  @NonNull
  public final ProgressBar alertProgress;

  @NonNull
  public final TextView alertSubject;

  @NonNull
  public final TextView alertTitle;

  @NonNull
  public final LinearLayout expireLayout;

  @NonNull
  public final LinearLayout row;

  @NonNull
  public final LinearLayout titleLayout;

  /**
   * Hands the binding component, root and local field count to ViewDataBinding, then stores the
   * views. They arrive already found, so there are no lookups or null checks here.
   */
  public ListitemLocationAlertBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView alertExpire, TextView alertExpireTitle, ImageView alertIcon,
      ProgressBar alertProgress, TextView alertSubject, TextView alertTitle,
      LinearLayout expireLayout, LinearLayout row, LinearLayout titleLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.alertExpire = alertExpire;
    this.alertExpireTitle = alertExpireTitle;
    this.alertIcon = alertIcon;
    this.alertProgress = alertProgress;
    this.alertSubject = alertSubject;
    this.alertTitle = alertTitle;
    this.expireLayout = expireLayout;
    this.row = row;
    this.titleLayout = titleLayout;
  }

  @NonNull
  public static ListitemLocationAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the component overload, so both forms inflate listitem_location_alert the same
    // way.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ListitemLocationAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  public static ListitemLocationAlertBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ListitemLocationAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go straight to inflateInternal with this layout's id, which does the
    // attaching itself, unlike the view-binding classes above.
    return ViewDataBinding.<ListitemLocationAlertBinding>inflateInternal(inflater, R.layout.listitem_location_alert, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ListitemLocationAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and without attaching.
    return ViewDataBinding.<ListitemLocationAlertBinding>inflateInternal(inflater, R.layout.listitem_location_alert, null, false, component);
  }

  @Deprecated
  public static ListitemLocationAlertBinding bind(@NonNull View view, @Nullable Object component) {
    // Calls ViewDataBinding's static bind with this layout's id and casts the result to this type.
    return (ListitemLocationAlertBinding)bind(component, view, R.layout.listitem_location_alert);
  }
}
