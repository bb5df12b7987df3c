/*
 * Binds the radar screen layout. Sixteen final fields expose the map control toggles, the
 * animation progress, the timestamp, the legend containers and images, the overlays panel and
 * list, and two child bindings for the radar and satellite legends. The two legend fields hold
 * binding objects rather than views, so the legend views are reached through those bindings. The
 * inflate overloads create the tree and binding together and the bind overloads wrap an existing
 * tree. Each short overload adds the default component and passes to ViewDataBinding with the
 * layout id.
 */
package com.valteno.android.weatherops.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.soltanex.android.application.gui.ImageToggleButton;
import com.valteno.android.weatherops.R;
import com.valteno.android.weatherops.fragments.map.WeatherOverlaysListView;
import com.valteno.android.weatherops.fragments.map.WeatherOverlaysPanel;

public abstract class FragmentRadarBinding extends ViewDataBinding {
  @NonNull
  public final ImageToggleButton animateButton;

  @NonNull
  public final ProgressBar animationProgress;

  @NonNull
  public final FrameLayout baseLayerLegend;

  @NonNull
  public final ImageToggleButton infoButton;

  @NonNull
  public final ImageToggleButton layersButton;

  @NonNull
  public final ImageToggleButton locateButton;

  @NonNull
  public final FrameLayout overlayLegend;

  @NonNull
  public final ImageView overlayLegendColors;

  @NonNull
  public final ImageView overlayLegendText;

  @NonNull
  public final WeatherOverlaysPanel overlaysListPanel;

  /**
   * Binding for the included radar legend layout; the subclass drives its invalidation, pending
   * checks and binding passes through this reference.
   */
  @NonNull
  public final RadarLegendBinding radarLegendBinding;

  @NonNull
  public final RelativeLayout rootLayout;

  /**
   * Binding for the included satellite legend layout, handled in the same way as the radar legend
   * binding.
   */
  @NonNull
  public final SatelliteLegendBinding satelliteLegendBinding;

  @NonNull
  public final ImageToggleButton shareButton;

  @NonNull
  public final TextView timeStamp;

  @NonNull
  public final WeatherOverlaysListView weatherOverlaysList;

  /**
   * The subclass passes 2 observed fields here, one for each legend binding, so a change reported
   * by either child can mark this binding dirty.
   */
  public FragmentRadarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageToggleButton animateButton, ProgressBar animationProgress, FrameLayout baseLayerLegend,
      ImageToggleButton infoButton, ImageToggleButton layersButton, ImageToggleButton locateButton,
      FrameLayout overlayLegend, ImageView overlayLegendColors, ImageView overlayLegendText,
      WeatherOverlaysPanel overlaysListPanel, RadarLegendBinding radarLegendBinding,
      RelativeLayout rootLayout, SatelliteLegendBinding satelliteLegendBinding,
      ImageToggleButton shareButton, TextView timeStamp,
      WeatherOverlaysListView weatherOverlaysList) {
    super(_bindingComponent, _root, _localFieldCount);
    this.animateButton = animateButton;
    this.animationProgress = animationProgress;
    this.baseLayerLegend = baseLayerLegend;
    this.infoButton = infoButton;
    this.layersButton = layersButton;
    this.locateButton = locateButton;
    this.overlayLegend = overlayLegend;
    this.overlayLegendColors = overlayLegendColors;
    this.overlayLegendText = overlayLegendText;
    this.overlaysListPanel = overlaysListPanel;
    this.radarLegendBinding = radarLegendBinding;
    this.rootLayout = rootLayout;
    this.satelliteLegendBinding = satelliteLegendBinding;
    this.shareButton = shareButton;
    this.timeStamp = timeStamp;
    this.weatherOverlaysList = weatherOverlaysList;
  }

  @NonNull
  public static FragmentRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // With attachToRoot true the tree is added to root; with false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentRadarBinding>inflateInternal(inflater, R.layout.fragment_radar, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentRadarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and false return the root unattached.
    return ViewDataBinding.<FragmentRadarBinding>inflateInternal(inflater, R.layout.fragment_radar, null, false, component);
  }

  public static FragmentRadarBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentRadarBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view tree inflated from this layout.
    return (FragmentRadarBinding)bind(component, view, R.layout.fragment_radar);
  }
}
