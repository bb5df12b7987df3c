/*
 * Declares the data-binding holder for R.layout.fragment_hourly_threat and exposes its
 * HourlyThreatRecyclerView as a final field. The inflate and bind overloads that take no component
 * pass DataBindingUtil.getDefaultComponent() to the deprecated overloads. Those hand the layout id
 * to ViewDataBinding, which builds the concrete subclass instance.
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
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.HourlyThreatRecyclerView;

public abstract class FragmentHourlyThreatBinding extends ViewDataBinding {
  @NonNull
  public final HourlyThreatRecyclerView hourlyThreatRecyclerView;

  /**
   * Subclasses pass the count of observed local fields; the view reference is stored once and
   * never reassigned.
   */
  public FragmentHourlyThreatBinding(Object _bindingComponent, View _root, int _localFieldCount,
      HourlyThreatRecyclerView hourlyThreatRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.hourlyThreatRecyclerView = hourlyThreatRecyclerView;
  }

  @NonNull
  public static FragmentHourlyThreatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHourlyThreatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static FragmentHourlyThreatBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentHourlyThreatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal attaches to root only when attachToRoot is true, and in either case returns
    // the binding, not the parent.
    return ViewDataBinding.<FragmentHourlyThreatBinding>inflateInternal(inflater, R.layout.fragment_hourly_threat, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static FragmentHourlyThreatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the new root stays detached until the caller adds it
    // somewhere.
    return ViewDataBinding.<FragmentHourlyThreatBinding>inflateInternal(inflater, R.layout.fragment_hourly_threat, null, false, component);
  }

  @Deprecated
  @NonNull
  public static FragmentHourlyThreatBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view was inflated from R.layout.fragment_hourly_threat; the layout id is
    // passed so the binding is resolved for that layout.
    return (FragmentHourlyThreatBinding)bind(component, view, R.layout.fragment_hourly_threat);
  }
}
