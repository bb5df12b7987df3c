/*
 * Exposes the forecastText view of the fragment_audioforecast_detail layout as a final field set
 * once in the constructor. Every inflate and bind overload ends in ViewDataBinding, which inflates
 * the layout or wraps an existing tree and returns a concrete subclass. Overloads without a
 * component fill in DataBindingUtil's default component. The deprecated forms take the component
 * explicitly.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.valteno.android.weatherops.R;

public abstract class FragmentAudioforecastDetailBinding extends ViewDataBinding {
  @NonNull
  public final TextView forecastText;

  /**
   * The subclass passes the text view it found. The field count reaches ViewDataBinding unchanged.
   */
  public FragmentAudioforecastDetailBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView forecastText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.forecastText = forecastText;
  }

  @NonNull
  public static FragmentAudioforecastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Same as the four-argument form with the default component.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioforecastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, root only supplies layout parameters and the view stays detached.
    return ViewDataBinding.<FragmentAudioforecastDetailBinding>inflateInternal(inflater, R.layout.fragment_audioforecast_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAudioforecastDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAudioforecastDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root is returned detached.
    return ViewDataBinding.<FragmentAudioforecastDetailBinding>inflateInternal(inflater, R.layout.fragment_audioforecast_detail, null, false, component);
  }

  public static FragmentAudioforecastDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAudioforecastDetailBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast holds only when view is the root of a fragment_audioforecast_detail tree.
    return (FragmentAudioforecastDetailBinding)bind(component, view, R.layout.fragment_audioforecast_detail);
  }
}
