/*
 * Gives typed access to four views of the fragment_location_audio_forecast layout: an ImageView, a
 * TriStateToggleButton, a NonDispatchingRelativeLayout root and a TextView. Static factories
 * either inflate that layout or bind a view already inflated from it. The overloads without a
 * component pass DataBindingUtil's default component to the deprecated ones. Those call
 * ViewDataBinding's inflateInternal or bind with this layout id, and the library uses the id to
 * pick the concrete subclass.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltanex.android.application.gui.TriStateToggleButton;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.gui.NonDispatchingRelativeLayout;

public abstract class FragmentLocationAudioForecastBinding extends ViewDataBinding {
  @NonNull
  public final ImageView detailChevron;

  @NonNull
  public final TriStateToggleButton playAlertAudio;

  /**
   * This is the layout's root view, so it is the same object the binding reports as its root.
   */
  @NonNull
  public final NonDispatchingRelativeLayout rootLayout;

  @NonNull
  public final TextView title;

  /**
   * Arguments follow field-name order rather than view position; the subclass fills them from
   * slots 3, 1, 0 and 2 of its bindings array.
   */
  public FragmentLocationAudioForecastBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView detailChevron, TriStateToggleButton playAlertAudio,
      NonDispatchingRelativeLayout rootLayout, TextView title) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailChevron = detailChevron;
    this.playAlertAudio = playAlertAudio;
    this.rootLayout = rootLayout;
    this.title = title;
  }

  /**
   * With attachToRoot false, root only lends layout parameters and the new view is left detached.
   */
  @NonNull
  public static FragmentLocationAudioForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentLocationAudioForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationAudioForecastBinding>inflateInternal(inflater, R.layout.fragment_location_audio_forecast, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentLocationAudioForecastBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Inflates with a null parent and attachToRoot false, so no parent layout parameters are
   * applied.
   */
  @NonNull
  @Deprecated
  public static FragmentLocationAudioForecastBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentLocationAudioForecastBinding>inflateInternal(inflater, R.layout.fragment_location_audio_forecast, null, false, component);
  }

  /**
   * Finds or creates the binding for a view inflated from fragment_location_audio_forecast, using
   * the default component.
   */
  public static FragmentLocationAudioForecastBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentLocationAudioForecastBinding bind(@NonNull View view,
      @Nullable Object component) {
    return (FragmentLocationAudioForecastBinding)bind(component, view, R.layout.fragment_location_audio_forecast);
  }
}
