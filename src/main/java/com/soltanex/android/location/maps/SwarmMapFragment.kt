/*
 * Hosts a Google map that centres on one location, pins it and lays a radar tile overlay chosen by
 * the location's alert type. Location and alert type come from the arguments Bundle built by
 * newInstance and read back in onCreate, or later from setLocation. The map is requested in
 * onActivityCreated and handed to SwarmMapReadyCallback; while map is null, the camera, marker,
 * overlay and click-listener steps do nothing. The overlay exists only between onResume and
 * onPause.
 */
package com.soltanex.android.location.maps

import android.os.Bundle
import com.soltanex.android.location.Location
import com.soltanex.android.location.feeds.FeedManager
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.MarkerOptions
import callbacks.SwarmMapReadyCallback

class SwarmMapFragment : SupportMapFragment() {

    private var location: Location? = null
    /**
     * Null until the map is ready; each map step below checks it and returns quietly while it is
     * null.
     */
    internal var map: GoogleMap? = null
    private var overlay: OneTileOverlay? = null
    /**
     * Once set, it is never recomputed from the feeds, because updateAlertType only fills it while
     * it is null.
     */
    private var alertType: String? = null

    //region Mutators
    // ------------------------------------------------------------------------

    fun setLocation(inLocation: Location?) {
        // A null location is ignored, so the previous location, camera and marker stay as they
        // are.
        if (inLocation == null) return

        this.location = inLocation

        // The alert type is settled before the camera and marker steps; the overlay is not rebuilt
        // here, so a new type shows at the next addOverlay call.
        this.updateAlertType()
        this.moveCameraToLocation()
        this.addLocationMarker()
    }

    internal var mapClickListener: GoogleMap.OnMapClickListener? = null

    fun setOnMapClickListener(inMapClickListener: GoogleMap.OnMapClickListener) {
        // The listener is stored even when map is null; only a map already present receives it
        // here.
        this.mapClickListener = inMapClickListener
        this.mapClickListener?.let {
            map?.setOnMapClickListener(it)
        }
    }

    private var padding: Int = 0

    /**
     * Applied only in onResume, so a value set after resume shows at the next resume.
     */
    fun setPadding(inPadding: Int) {
        this.padding = inPadding
    }

    //endregion

    //region Visual Methods
    // ------------------------------------------------------------------------

    fun addOverlay() {
        // Removing the old overlay first keeps at most one overlay from this fragment on the map.
        overlay?.remove()
        overlay = null

        map?.apply {
            overlay =
                    alertType?.let {
                        OneTileManager.overlayForType(it,"lowaltradarcontours")
                    }
                    ?: OneTileManager.overlayForGroup("overlaynone", "lowaltradarcontours")
        }
    }

    internal fun addLocationMarker() {
        val mapInstance = map ?: return
        val aLocation = location ?: return
        val position = MapHelper.getLocationPosition(aLocation) ?: return

        mapInstance.addMarker(MarkerOptions().position(position).title(aLocation.name))
    }

    internal fun moveCameraToLocation() {
        val mapInstance = map ?: return
        val position = location?.let { MapHelper.getLocationPosition(it) }
                ?: LatLng(35.3331, -97.2778)
        val newCameraPosition = CameraPosition.Builder()
                .target(position)
                .zoom(8.0f)
                .build()

        mapInstance.moveCamera(CameraUpdateFactory.newCameraPosition(newCameraPosition))
    }

    fun mapZoom(): Float {
        val cameraPosition = map?.cameraPosition
        return if (null != cameraPosition) {
            cameraPosition.zoom
        } else {
            // 5.0 is returned while the map or its camera position is not available.
            5.0f
        }
    }
    //endregion

    //region Lifecycle Methods
    // ------------------------------------------------------------------------

    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)

        context?.let {
            getMapAsync(SwarmMapReadyCallback(this, it))
        }
    }

    override fun onCreate(inSavedInstanceState: Bundle?) {
        super.onCreate(inSavedInstanceState)

        val args = arguments
        // The keys match those written by newInstance; a missing or non-Location value leaves
        // location null.
        this.location = args?.getSerializable("location") as? Location
        this.alertType = args?.getString("alert")
        this.updateAlertType()
    }

    override fun onResume() {
        super.onResume()

        view?.setPadding(padding, padding, padding, padding)

        this.addOverlay()
    }

    override fun onPause() {
        super.onPause()

        // Paired with addOverlay in onResume, so a paused fragment holds no overlay.
        overlay?.remove()
        overlay = null
    }

    private fun updateAlertType() {
        val location = this.location ?: return
        if (null == this.alertType) {
            val alertFeed = FeedManager.getAlertFeed(location)
            // No feed or an empty list leaves alertType null, and addOverlay then falls back to
            // the group overlay.
            val alerts = alertFeed?.feedItems?.takeIf { it.isNotEmpty() } ?: return

            // The last warning-level alert wins; otherwise fall back to the first alert
            for (alert in alerts) {
                if (alert.alertLevel() == Alert.EnumAlertLevel.WARNING) {
                    this.alertType = alert.type()
                }
            }

            if (null == alertType) {
                this.alertType = alerts[0].type()
            }
        }
    }
    //endregion

    companion object {
        fun newInstance(inLocation: Location?, inAlertType: String?): SwarmMapFragment {
            val fragment = SwarmMapFragment()

            val args = Bundle()
            if (null != inLocation) {
                // Null values are left out, so onCreate reads them back as null.
                args.putSerializable("location", inLocation)
            }
            if (null != inAlertType) {
                args.putString("alert", inAlertType)
            }
            fragment.arguments = args

            return fragment
        }
    }
}
