/*
 * Shows a map of lightning around one location, with a text label listing that location's active
 * lightning alerts. newInstance attaches the location, onCreateView inflates the binding, and
 * onActivityCreated starts the map view, requests the map and fills the label.
 * updateLightningOverlay swaps the lightning controller for a new one bound to a given tile
 * overlay. onPause pauses the timers and discards the controller, overlay and location group,
 * while the remaining lifecycle calls are forwarded to the MapView.
 */
package com.valteno.android.weatherops.fragments.location.lightning

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.soltanex.android.core.extras.Timer
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.location.maps.lightning.LightningController
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.soltanex.android.utils.helpers.DateHelper
import com.google.android.gms.maps.GoogleMap
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentLightningDetailBinding
import com.valteno.android.weatherops.fragments.map.MapLocationGroup
import com.valteno.android.weatherops.fragments.map.controllers.LightningStrikeClusterer
import com.valteno.android.weatherops.managers.FeatureManager
import com.valteno.android.weatherops.model.ActiveLightning
import com.valteno.android.weatherops.model.RangeRing
import com.valteno.android.weatherops.model.timeRemainingString
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper
import callbacks.MapReadyCallback
import maps.MapLoadedCallback

class LightningDetailFragment : Fragment() {
    companion object {
        const val REFRESH_INTERVAL_LIGHTNING = 30000L

        /**
         * No fragment is created without a location, so callers must handle a null result.
         */
        fun newInstance(location: LocationTileInterface?): LightningDetailFragment? {
            return location?.let {
                val fragment = LightningDetailFragment()
                fragment.location = location
                fragment
            }
        }
    }

    /**
     * Assigned in onCreateView; every lifecycle method below that reads it depends on the view
     * having been created first.
     */
    lateinit var binding: FragmentLightningDetailBinding
    var overlay: OneTileOverlay? = null
    var location: LocationTileInterface? = null
    private var lightningController: LightningController? = null
    var locationGroup: MapLocationGroup? = null
    var refreshTimer: Timer? = null
    private var clockTimer: Timer? = null
    var googleMap: GoogleMap? = null
    private val refreshIntervalMillis = DateHelper.MILLIS_PER_SECOND * 30  // milliseconds

    /**
     * The current controller is always disabled and dropped first. A null overlay therefore just
     * clears the lightning layer, and so does an overlay when lightning is not allowed.
     */
    fun updateLightningOverlay(value: OneTileOverlay?) {
        lightningController?.setEnabled(false)
        lightningController = null
        value ?: return

        if (FeatureManager.isLightningAllowed()) {
            if (lightningController == null) {
                lightningController = LightningController()
            }

            val strikeClusterer = LightningStrikeClusterer()
            // The strike icons expire after the interval from the preference
            // lightningTimeoutMinutes.
            val iconExpire = WxOpsPrefsHelper.lightningTimeoutMinutes

            lightningController?.let { lightningController ->
                lightningController.setClusterer(strikeClusterer, value)
                lightningController.setEnabled(true)
                lightningController.setExpireInterval(iconExpire)
            }
        }
    }

    /**
     * Each alert with a ring of the same locationId adds a line "<ring distanceName> - Clears:
     * <remaining>", and alerts with no matching ring are skipped. Two matched alerts give two
     * newline-joined lines. When no lines result, the label falls back to "Lightning near
     * <location name>".
     */
    fun updateBottomLabel() {
        val location = location
        if (location == null) {
            binding.bottomLabel.text = ""
            return
        }

        var text: String? = null
        val rings = RangeRing.rangeRings(location)
        val lightningAlerts = ActiveLightning.lightningAlerts(location)
        val lightningDetails = mutableListOf<String>()

        for (activeLightning in lightningAlerts) {
            val rangeRingName = rings.find { it.locationId == activeLightning.locationId }?.distanceName
            text = if (rangeRingName != null) "$rangeRingName - Clears: ${activeLightning.timeRemainingString}" else null

            if (text != null) { lightningDetails.add(text) }
        }

        if (lightningDetails.isNotEmpty()) {
            binding.bottomLabel.text = lightningDetails.joinToString("\n")
        } else {
            val name = location.name
            text = "Lightning near $name"

            binding.bottomLabel.text = text
        }
    }

    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)
        val mapView = binding.mapView
        // The saved state is forwarded to the MapView before the map is requested asynchronously.
        MapHelper.onCreate(mapView, inSavedState)
        mapView.getMapAsync(MapReadyCallback(this, 5))
        updateBottomLabel()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val binding = DataBindingUtil.inflate<FragmentLightningDetailBinding>(inflater, R.layout.fragment_lightning_detail, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        val mapView = binding.mapView
        mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        val map = binding.mapView
        map.onLowMemory()
        lightningController?.purgeMemory()
    }

    override fun onPause() {
        super.onPause()
        refreshTimer?.pause()
        clockTimer?.pause()
        // Everything built for the map is torn down here, and nothing is rebuilt in onResume,
        // which only resumes the MapView.
        MapHelper.removeLightningRangeRing(null)
        lightningController?.setEnabled(false)
        lightningController = null
        overlay?.remove()
        overlay = null
        locationGroup?.remove()
        locationGroup = null
        binding.mapView.onPause()
    }

    override fun onResume() {
        super.onResume()
        binding.mapView.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The map view's state goes into outState before the superclass saves its own.
        MapHelper.onSaveInstanceState(binding.mapView, outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Does nothing until googleMap has been set. Otherwise it registers a callback that runs once
     * the map has finished loading, instead of acting at once.
     */
    fun takeScreenshot() {
        val map = googleMap

        if (map == null) {
            return
        }

        val view = binding.mapView
        map.setOnMapLoadedCallback(MapLoadedCallback(map, 7, view, this))
    }
}
