/*
 * Concrete radar layout binding that owns two child bindings for included legend layouts and keeps
 * them in step with itself. Construction maps the views and includes, links each child to this
 * binding, tags the root and invalidates. Invalidation, pending checks, lifecycle owner changes
 * and binding passes are each forwarded to both children. The children are tracked as observed
 * fields 0 and 1. A whole-object change on either child sets that child's dirty bit and returns
 * true, so the base class requests a rebind, and that pass also runs the children's pending
 * bindings.
 */
package com.valteno.android.weatherops.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.valteno.android.weatherops.BR;
import com.valteno.android.weatherops.R;

public class FragmentRadarBindingImpl extends FragmentRadarBinding {

  /**
   * Describes the two included layouts so that mapBindings can bind them into their slots.
   */
  @Nullable
  public static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  public static final android.util.SparseIntArray sViewsWithIds;
  static {
    // Sized 16 to match the mapped array. Both legends sit inside the view in slot 1, the
    // baseLayerLegend frame. The names, slots and layout ids are matched by position, so
    // radar_legend goes to slot 2 with R.layout.radar_legend.
    sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(16);
    sIncludes.setIncludes(1, 
            new String[] {"radar_legend", "satellite_legend"},
            new int[] {2, 3},
            new int[] { R.layout.radar_legend,
                R.layout.satellite_legend});
    // Ids fill slots 4 to 15. Slot 0 is the root RelativeLayout and slot 1 the legend frame, both
    // found by tag, and slots 2 and 3 hold the includes.
    sViewsWithIds = new android.util.SparseIntArray();
    sViewsWithIds.put(R.id.overlayLegend, 4);
    sViewsWithIds.put(R.id.overlayLegend_colors, 5);
    sViewsWithIds.put(R.id.overlayLegend_text, 6);
    sViewsWithIds.put(R.id.timeStamp, 7);
    sViewsWithIds.put(R.id.animationProgress, 8);
    sViewsWithIds.put(R.id.animateButton, 9);
    sViewsWithIds.put(R.id.locateButton, 10);
    sViewsWithIds.put(R.id.layersButton, 11);
    sViewsWithIds.put(R.id.shareButton, 12);
    sViewsWithIds.put(R.id.infoButton, 13);
    sViewsWithIds.put(R.id.overlaysListPanel, 14);
    sViewsWithIds.put(R.id.weatherOverlaysList, 15);
  }

  public FragmentRadarBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
    // The 16 slots run from 0 to 15.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
  }
  private FragmentRadarBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // The 2 is the observed field count, one for each child binding. The argument order follows
    // the parent constructor, so slot 9, the animate button, comes first.
    super(bindingComponent, root, 2
        , (com.soltanex.android.application.gui.ImageToggleButton) bindings[9]
        , (android.widget.ProgressBar) bindings[8]
        , (android.widget.FrameLayout) bindings[1]
        , (com.soltanex.android.application.gui.ImageToggleButton) bindings[13]
        , (com.soltanex.android.application.gui.ImageToggleButton) bindings[11]
        , (com.soltanex.android.application.gui.ImageToggleButton) bindings[10]
        , (android.widget.FrameLayout) bindings[4]
        , (android.widget.ImageView) bindings[5]
        , (android.widget.ImageView) bindings[6]
        , (com.valteno.android.weatherops.fragments.map.WeatherOverlaysPanel) bindings[14]
        , (com.valteno.android.weatherops.databinding.RadarLegendBinding) bindings[2]
        , (android.widget.RelativeLayout) bindings[0]
        , (com.valteno.android.weatherops.databinding.SatelliteLegendBinding) bindings[3]
        , (com.soltanex.android.application.gui.ImageToggleButton) bindings[12]
        , (android.widget.TextView) bindings[7]
        , (com.valteno.android.weatherops.fragments.map.WeatherOverlaysListView) bindings[15]
        );
    // Clears the lookup tags on the two tagged views, the legend frame and the root, before
    // setRootTag stores this binding on the root.
    this.baseLayerLegend.setTag(null);
    // Registers each child as contained, so its rebind requests go through this binding instead of
    // being scheduled separately.
    setContainedBinding(this.radarLegendBinding);
    this.rootLayout.setTag(null);
    setContainedBinding(this.satelliteLegendBinding);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Bit 0x4 lies above the two child bits, so it marks this binding dirty without claiming
        // that a child changed.
        mDirtyFlags = 0x4L;
    }
    // The children are invalidated as well, so a full refresh reaches the legend views.
    radarLegendBinding.invalidateAll();
    satelliteLegendBinding.invalidateAll();
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    // Pending work in either child counts as pending here, even when this binding's own flags are
    // clear.
    if (radarLegendBinding.hasPendingBindings()) {
        return true;
    }
    if (satelliteLegendBinding.hasPendingBindings()) {
        return true;
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
    // Passes the same owner to both legend bindings; without this, the children keep whatever
    // owner they had before.
    super.setLifecycleOwner(lifecycleOwner);
    radarLegendBinding.setLifecycleOwner(lifecycleOwner);
    satelliteLegendBinding.setLifecycleOwner(lifecycleOwner);
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // The localFieldId follows the flag mapping below: 0 is the radar legend and 1 the satellite
    // legend, and any other id reports no change.
    switch (localFieldId) {
      case 0 :
        return onChangeRadarLegendBinding((com.valteno.android.weatherops.databinding.RadarLegendBinding) object, fieldId);
      case 1 :
        return onChangeSatelliteLegendBinding((com.valteno.android.weatherops.databinding.SatelliteLegendBinding) object, fieldId);
    }
    return false;
  }
  private boolean onChangeRadarLegendBinding(com.valteno.android.weatherops.databinding.RadarLegendBinding RadarLegendBinding, int fieldId) {
    // Acts only when fieldId equals BR._all. It ORs in bit 0x1, keeping the other bits, and
    // returns true. Any other field id returns false and leaves the flags unchanged.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x1L;
          }
          return true;
    }
          return false;
  }
  private boolean onChangeSatelliteLegendBinding(com.valteno.android.weatherops.databinding.SatelliteLegendBinding SatelliteLegendBinding, int fieldId) {
    // Same rule as for the radar legend, using bit 0x2.
    if (fieldId == BR._all) {
      synchronized(this) {
              mDirtyFlags |= 0x2L;
          }
          return true;
    }
          return false;
  }

  @Override
  public void executeBindings() {
    synchronized(this) {
      // The flags are cleared under the lock before the children run, so a change that arrives
      // during their passes sets a new bit and stays pending.
      mDirtyFlags = 0;
    }
    // Runs each child's pending bindings now, as part of this pass, because contained children
    // pass their rebind requests up to this binding.
    executeBindingsOn(radarLegendBinding);
    executeBindingsOn(satelliteLegendBinding);
  }
  // dirty flag
  public  long mDirtyFlags = 0xffffffffffffffffL;
  /* flag mapping
      flag 0 (0x1L): radarLegendBinding
      flag 1 (0x2L): satelliteLegendBinding
    flag mapping end*/
}
