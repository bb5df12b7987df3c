/*
 * Drives a map screen that shows a tiled weather layer, an optional alert layer, storm report and
 * lightning controllers, and operations polygons and markers on a MapView it creates itself.
 * onActivityCreated builds the MapView and its starting camera, reads the stored base layer and
 * asks for the map asynchronously. Once a map is present, camera-idle events call addOverlay,
 * which rebuilds both tile overlays and the controllers. Timers started in onResume refresh the
 * operations shapes every two minutes and rebuild the overlays at set minutes. Camera position,
 * zoom, base layer and overlay group are kept in Prefs, so a hidden or recreated screen reopens
 * where it was left.
 */
package com.valteno.android.weatherops.fragments.map

import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.CompoundButton
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment

import com.soltanex.android.application.gui.ImageToggleButton
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.extras.Timer
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.location.maps.lightning.LightningController
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.soltanex.android.maps.one_tile.listener.OneTileOverlayListener
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.IntentHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.GoogleMapOptions
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.application.MainActivity
import com.valteno.android.weatherops.customevents.WDTCustomEvent
import com.valteno.android.weatherops.customevents.WxOpsCustomEvent
import com.valteno.android.weatherops.databinding.FragmentRadarBinding
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertDetailActivity
import com.valteno.android.weatherops.fragments.map.controllers.LightningStrikeClusterer
import com.valteno.android.weatherops.fragments.map.controllers.StormReportController
import com.valteno.android.weatherops.managers.ConfigurationManager
import com.valteno.android.weatherops.managers.FeatureManager
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper

import callbacks.MapReadyCallback

import java.lang.ref.WeakReference
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Base fragment for the various map screens
 *
 */
abstract class BaseMapFragment : Fragment(), SeekBar.OnSeekBarChangeListener, DialogInterface.OnDismissListener,
    GoogleMap.OnCameraIdleListener, OneTileOverlayListener,
    CompoundButton.OnCheckedChangeListener,
    ImageToggleButton.OnCheckedChangeListener, GoogleMap.OnInfoWindowClickListener,
    AdapterView.OnItemSelectedListener {

    /**
     * Null whenever no map is attached; onHiddenChanged sets it back to null. Methods that need
     * the map either skip their work or, as in setMapCenter, store it for later.
     */
    var mGoogleMap: GoogleMap? = null
    /**
     * Built in onActivityCreated with options from buildCameraPosition; the lifecycle methods
     * below pass their events to it.
     */
    var mMapView: MapView? = null

    // tile overlay classes
    var mSwarmOverlay: OneTileOverlay? = null
    /**
     * Built in addOverlay only when mOverlayGroup is not NO_OVERLAY and OneTileManager returns an
     * overlay for that group.
     */
    var mOneTileOverlayAlert: OneTileOverlay? = null
    protected var locationGroup: MapLocationGroup? = null
    /**
     * Opacity complement taken from the seek bar: progress 0..100 gives 1..0. onActivityCreated
     * resets it to 0.5, and it is copied to each overlay that addOverlay builds.
     */
    var overlayTransparency = 0f
    /**
     * Flipped by the animate button and copied to each overlay that addOverlay builds, so a
     * rebuild keeps the current play state.
     */
    var mAnimating = false
    /**
     * Key handed to OneTileManager.overlayForBaseLayer. It stays null only if neither Prefs nor
     * resources give a value, and in that case addOverlay builds no tile overlays.
     */
    var baseLayer: String? = null
    /**
     * Assigned in onCreateView; reading it before that throws because it is lateinit.
     */
    lateinit var mBinding: FragmentRadarBinding
    var mTimeStamp: TextView? = null
    private var animationProgress: ProgressBar? = null
    private var refreshTimer: Timer? = null
    private var animationTimer: Timer? = null
    /**
     * Target saved by setMapCenter while no map exists; buildCameraPosition uses it together with
     * pendingZoom in place of the stored defaults.
     */
    private var pendingCenter: LatLng? = null
    private var pendingZoom = 0f
    var mDefaultProductId: String? = null

    //controllers
    private var stormReportController: StormReportController? = null

    private var lightningController: LightningController? = null

    //ops overlays
    private var polygons: MutableList<Polygon>? = null
    private var markers: MutableList<Marker>? = null
    /**
     * Links each tracked ops marker to its event so onInfoWindowClick can find the matching custom
     * alert.
     */
    private var markerEvents: HashMap<Marker, WDTCustomEvent>? = null
    private var customAlerts: List<CustomAlert>? = null

    /**
     * NO_OVERLAY means no alert overlay is built; only OPS_OVERLAY turns on the ops polygons and
     * markers.
     */
    var mOverlayGroup: String = NO_OVERLAY

    //time stuff
    private val refreshIntervalMillis = DateHelper.MILLIS_PER_MINUTE * 2
    private val animationIntervalMillis = DateHelper.MILLIS_PER_MINUTE
    /**
     * 12-hour clock in the device time zone, used for the frame timestamp label.
     */
    private val timeFormatter =
        DateFormatter("h:mm a", TimeZone.getDefault(), Locale.US)

    /**
     * Layout inflated in onCreateView; it must bind as FragmentRadarBinding, since the radar and
     * satellite legends, timestamp, progress and buttons are read from that binding.
     */
    abstract val rootViewResId: Int

    /**
     * @return the current map type
     */
    val mapType: Int
        get() = if (mGoogleMap == null) GoogleMap.MAP_TYPE_NORMAL else mGoogleMap!!.mapType

    // ---------------------------------------------------------------------------------------------
    // - Camera / map view
    // ---------------------------------------------------------------------------------------------
    protected fun buildCameraPosition(inMap: GoogleMap?): CameraPosition {
        val defaultMapLat = defaultMapCenterLat
        val defaultMapLon = defaultMapCenterLon
        var defaultZoom = defaultMapZoom
        val center = pendingCenter
        val hasDefaultPosition =
            center == null && (defaultMapLat != 0.0 && defaultMapLon != 0.0)
        val centerLat =
            if (center == null) 35.3331 else center.latitude
        val centerLon =
            if (center == null) -97.2778 else center.longitude
        val centerZoom =
            if (center == null) Prefs.floatForKey("mapZoomv2") else pendingZoom
        val latitude = if (hasDefaultPosition) defaultMapLat else centerLat
        val longitude = if (hasDefaultPosition) defaultMapLon else centerLon
        // In both non-default cases the zoom comes from centerZoom, which is either the stored
        // zoom or pendingZoom.
        if (!hasDefaultPosition) {
            defaultZoom = centerZoom
        }
        val centerLatLng = LatLng(latitude, longitude)
        val cameraPosition = CameraPosition.Builder().target(centerLatLng).zoom(defaultZoom).build()
        if (inMap != null) {
            val update = CameraUpdateFactory.newCameraPosition(cameraPosition)
            inMap.moveCamera(update)
        }
        return cameraPosition
    }

    /**
     * Returns 0 here; subclasses can override it to supply a padding height.
     */
    open fun mapPaddingHeight(): Int {
        return 0
    }

    /**
     * Brings the storm report and lightning controllers in line with the stored toggles. An
     * existing controller is first enabled or disabled, then created or dropped. It returns early
     * when the fragment has no activity.
     */
    private fun updateControllers() {
        val activity = activity ?: return
        val showStormReports =
            Prefs.booleanForKey("showStormReports")
        if (stormReportController != null) {
            stormReportController!!.setEnabled(showStormReports)
        }
        if (showStormReports) {
            if (stormReportController == null) {
                stormReportController = StormReportController(activity)
                stormReportController!!.setMap(mGoogleMap)
                stormReportController!!.setEnabled(true)
            }
        } else {
            // Dropping the reference when reports are off means the next enable builds a fresh
            // controller bound to the current map.
            stormReportController = null
        }
        val showLightning =
            Prefs.booleanForKey("showLightning")
        val allowLightning = FeatureManager.isLightningAllowed()
        if (lightningController != null) {
            lightningController!!.setEnabled(showLightning)
        }
        // Lightning needs both the user toggle and the feature flag. If the flag is off, the
        // controller is dropped even when the toggle is on.
        if (showLightning && allowLightning) {
            val made = lightningController == null
            if (made) {
                val timeoutInterval = WxOpsPrefsHelper.lightningTimeoutMinutes
                lightningController = LightningController()
                lightningController!!.setExpireInterval(timeoutInterval)
            }
            // A new clusterer is attached on every call and tied to mSwarmOverlay, which
            // addOverlay has just replaced.
            val clusterer = LightningStrikeClusterer()
            lightningController?.setClusterer(clusterer, mSwarmOverlay)
            // A controller made here is enabled once it has its overlay (setEnabled does nothing before).
            if (made) lightningController?.setEnabled(true)
        } else {
            lightningController = null
        }
        // Registered again on every call so info window taps reach onInfoWindowClick.
        mGoogleMap?.setOnInfoWindowClickListener(this)
    }

    /**
     * Rebuilds the base and alert tile overlays from baseLayer, mOverlayGroup, mAnimating and
     * overlayTransparency, then refreshes the controllers. It does nothing while no map is
     * attached, but the old overlays are still removed first.
     */
    fun addOverlay() {
        Log.d("addOverlay", "addOverlay....")
        // Clearing first keeps old and new overlays from being stacked on the map.
        removeOverlays()
        if (mGoogleMap != null) {
            val layer = baseLayer
            if (layer != null) {
                mSwarmOverlay = OneTileManager.overlayForBaseLayer(layer)
                if (mSwarmOverlay != null) {
                    mSwarmOverlay!!.setNumAnimationFrames(NUM_ANIMATION_FRAMES)
                    mSwarmOverlay!!.setAnimating(mAnimating)
                    mSwarmOverlay!!.setTransparency(overlayTransparency)
                    mSwarmOverlay!!.setListener(this)
                }
                // The group is compared without regard to case, so any casing of NO_OVERLAY skips
                // the alert overlay.
                if (!mOverlayGroup.equals(NO_OVERLAY, ignoreCase = true)) {
                    mOneTileOverlayAlert = OneTileManager.overlayForAlert(
                        mOverlayGroup
                    )
                    if (mOneTileOverlayAlert != null) {
                        mOneTileOverlayAlert!!.setNumAnimationFrames(NUM_ANIMATION_FRAMES)
                        mOneTileOverlayAlert!!.setAnimating(mAnimating)
                        mOneTileOverlayAlert!!.setTransparency(overlayTransparency)
                        mOneTileOverlayAlert!!.setListener(this)
                    }
                }
            }
            updateControllers()
        }
    }

    /**
     * Removes both tile overlays from the map and forgets them; calling it again when they are
     * already null does nothing.
     */
    private fun removeOverlays() {
        if (mSwarmOverlay != null) {
            mSwarmOverlay!!.remove()
        }
        mSwarmOverlay = null
        if (mOneTileOverlayAlert != null) {
            mOneTileOverlayAlert!!.remove()
        }
        mOneTileOverlayAlert = null
    }

    /**
     * Fetches active custom events for the configured owner and draws their polygons and markers.
     * It runs only when the ops overlay group is selected, polygon alerts are allowed and an owner
     * is configured. The drawing happens in the response callback.
     */
    open fun updateOpsOverlaysAndAnnotations() {
        if (OPS_OVERLAY != mOverlayGroup) {    // we're only interested in handling Ops polygons when the wxopshazards overlay is selected
            return
        }
        if (!FeatureManager.arePolygonAlertsAllowed()) {
            return
        }
        val owner = ConfigurationManager.whtPolygonAlertOwner()
            ?: // No alert owner in the wx config.
            return
        // Held weakly so a late response does not keep the map alive; if the map has been
        // collected, the response is ignored.
        val mapRef = WeakReference(mGoogleMap)
        WxOpsCustomEvent.getActiveCustomEventsForOwner(
            owner,
            object : WxOpsCustomEvent.WHTCustomEventsPolygonsCallback {
                override fun onResponse(
                    polygons: Map<PolygonOptions?, WDTCustomEvent?>,
                    markers: Map<MarkerOptions?, WDTCustomEvent?>,
                    events: List<WDTCustomEvent>,
                    alerts: List<CustomAlert>
                ) {
                    val map = mapRef.get()
                    if (map != null) {
                        // Old shapes are removed before new ones are drawn, so each response
                        // replaces the previous set rather than adding to it.
                        clearOpsOverlaysAndAnnotations()
                        this@BaseMapFragment.polygons = this@BaseMapFragment.polygons ?: ArrayList()
                        this@BaseMapFragment.markers = this@BaseMapFragment.markers ?: ArrayList()
                        // Only the polygon options are used; the events paired with them are not
                        // kept.
                        for (event in polygons.keys.filterNotNull()) {
                            val polygon = map.addPolygon(event)
                            this@BaseMapFragment.polygons?.add(polygon)
                        }
                        this@BaseMapFragment.markerEvents = this@BaseMapFragment.markerEvents ?: HashMap()
                        for (event in markers.keys.filterNotNull()) {
                            val marker = map.addMarker(event)
                            val customEvent = markers[event]
                            // A marker is tracked only when both the added marker and its event
                            // exist, so every tracked marker has an event in markerEvents.
                            if (null != customEvent && null != marker) {
                                this@BaseMapFragment.markers?.add(marker)
                                this@BaseMapFragment.markerEvents?.put(marker, customEvent)
                            }
                        }
                        // Kept so onInfoWindowClick can match a tapped marker's event to an alert.
                        this@BaseMapFragment.customAlerts = alerts
                    }
                }
            })
    }

    /**
     * Removes tracked shapes from the map and empties the lists but keeps the list objects for
     * reuse. customAlerts is left as it was.
     */
    open fun clearOpsOverlaysAndAnnotations() {
        if (null != markers) {
            for (marker in markers!!) {
                marker.remove()
            }
            markers!!.clear()
        }
        if (null != polygons) {
            for (polygon in polygons!!) {
                polygon.remove()
            }
            polygons!!.clear()
        }
        markerEvents?.clear()
    }

    // ---------------------------------------------------------------------------------------------
    // - Fragment life cycle
    // ---------------------------------------------------------------------------------------------
    override fun onActivityCreated(inSavedState: Bundle?) {
        // Sets the action bar title when hosted by MainActivity, then builds the map view and
        // restores the base layer with its legend.
        super.onActivityCreated(inSavedState)
        val activity = activity
        if (activity is MainActivity) {
            val actionBar = activity.supportActionBar
            actionBar?.setTitle(ResourceHelper.getStringById(R.string.mapsTitle))
        }
        // Tilt, rotate, zoom controls and the map toolbar are turned off; the start camera comes
        // from buildCameraPosition.
        val googleMapOptions = GoogleMapOptions()
        googleMapOptions.camera(buildCameraPosition(mGoogleMap))
        googleMapOptions.tiltGesturesEnabled(false)
        googleMapOptions.zoomControlsEnabled(false)
        googleMapOptions.rotateGesturesEnabled(false)
        googleMapOptions.mapToolbarEnabled(false)
        mMapView = context?.let { MapView(it, googleMapOptions) }
        (view as ViewGroup?)?.addView(mMapView, 0)    // insert the MapView behind all other views
        // Passes the saved state to the new MapView before the map is requested.
        MapHelper.onCreate(mMapView, inSavedState)
        mAnimating = false
        overlayTransparency = .5f // default transparency
        // A stored layer decides which legend is shown: radar, satellite, or none for the 1-hour
        // and 24-hour layers. Any other stored value leaves the legends as they were.
        val storedBaseLayer = Prefs.stringForKey("iMapBaseLayer")
        if (storedBaseLayer != null) {
            baseLayer = storedBaseLayer
            val radarLegendLayout = mBinding.radarLegendBinding.root
            val satLegendLayout =
                mBinding.satelliteLegendBinding.root
            if (storedBaseLayer == getString(R.string.oneTile_radarBaseLayer)) {
                radarLegendLayout.visibility = View.VISIBLE
                satLegendLayout.visibility = View.GONE
            } else if (storedBaseLayer == getString(R.string.oneTile_cloudsBaseLayer)) {
                radarLegendLayout.visibility = View.GONE
                satLegendLayout.visibility = View.VISIBLE
            } else if (storedBaseLayer == getString(R.string.oneTile_1hourBaseLayer)) {
                radarLegendLayout.visibility = View.GONE
                satLegendLayout.visibility = View.GONE
            } else if (storedBaseLayer == getString(R.string.oneTile_24hourBaseLayer)) {
                radarLegendLayout.visibility = View.GONE
                satLegendLayout.visibility = View.GONE
            }
        } else {    // user defaults don't contain a base layer, default to radar
            // With no stored layer, the radar layer resource is used as the default for
            // Prefs.stringForKeyWithDefault.
            val baseLayer = ResourceHelper.getStringById(R.string.oneTile_radarBaseLayer)
            if (baseLayer != null) {
                this.baseLayer = Prefs.stringForKeyWithDefault("iMapBaseLayer", baseLayer)
            }
        }

        configureMapButtons()
        // The map arrives later through MapReadyCallback; until then mGoogleMap stays null and
        // overlay work is skipped.
        mMapView?.getMapAsync(MapReadyCallback(this, 6))
        // Tells a host implementing FragmentAttachedInterface that the fragment is ready.
        if (getActivity() is FragmentAttachedInterface)
            (getActivity() as FragmentAttachedInterface).onFragmentAttached(this)
    }

    override fun onCreateView(
        inInflater: LayoutInflater, inContainer: ViewGroup?,
        inSavedInstanceState: Bundle?
    ): View? {
        // Cleared on every view creation so a new view starts without a product id.
        mDefaultProductId = null
        mBinding = DataBindingUtil.inflate(
            inInflater, rootViewResId, inContainer, false
        )
        mTimeStamp = mBinding.timeStamp
        animationProgress = mBinding.animationProgress
        return mBinding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        mMapView?.onDestroy()
    }

    /**
     * When hidden, it drops the overlays and map listeners, saves the camera and overlay group to
     * Prefs and forgets the map. When shown again, it requests the map anew.
     */
    override fun onHiddenChanged(isHidden: Boolean) {
        if (isHidden) {
            if (mMapView != null) {
                if (mGoogleMap != null) {
                    removeOverlays()
                    mGoogleMap!!.setOnCameraIdleListener(null)
                    mGoogleMap!!.setOnMapLoadedCallback(null)
                    if (mAnimating && view != null) {
                        mBinding.animateButton.isPressed = false
                    }
                    val cameraPosition = mGoogleMap!!.cameraPosition
                    val latLng = cameraPosition.target
                    // Saving here is what lets buildCameraPosition and defaultMapCenterLat/Lon
                    // restore this view later.
                    setDefaultMapCenter(latLng.latitude, latLng.longitude, cameraPosition.zoom)
                }
                setDefaultOverlayGroup(mOverlayGroup)
                // Forgetting the map makes later timer ticks and overlay calls skip their map work
                // until the map is delivered again.
                mGoogleMap = null
            }
        } else {
            val activity = activity
            if (activity is MainActivity) {
                val actionBar = activity.supportActionBar
                actionBar?.setTitle(ResourceHelper.getStringById(R.string.mapsTitle))
            }
            mMapView?.getMapAsync(MapReadyCallback(this, 6))
        }
    }

    /**
     * A marker with an ops event opens the matching custom alert's detail screen, and the search
     * stops there. Other markers may belong to the storm report controller. When several alerts
     * share the event id, the last one in the list is used.
     */
    override fun onInfoWindowClick(inMarker: Marker) {
        val event = markerEvents?.get(inMarker)
        var customAlert: CustomAlert? = null
        if (null != event) {
            if (null != customAlerts) {
                for (alert in customAlerts!!) {
                    if (null != alert.eventId()) {
                        if (alert.eventId() == event.eventId) {
                            customAlert = alert
                        }
                    }
                }
            }
            if (null != customAlert) {
                val bundle = Bundle()
                bundle.putParcelable("alert", customAlert)
                bundle.putParcelable("bounds", event.boundingBox())
                val activity = getActivity()
                if (activity != null) {
                    // Launched from the base context, so the new-task flag is passed along with
                    // the alert and its bounding box.
                    IntentHelper.launchActivity(
                        activity.baseContext,
                        CustomAlertDetailActivity::class.java,
                        bundle,
                        Intent.FLAG_ACTIVITY_NEW_TASK
                    )
                }
            }
            // short-circuit our checking for an associated storm report.
            return
        }

        // Special case handling for StormReportController.
        if (null != stormReportController?.getObjectForMarker(inMarker)) {
            // Passed on only when the controller recognises the marker as one of its own.
            stormReportController?.handleInfoWindowClick(inMarker)
        }
    }

    // ---------------------------------------------------------------------------------------------
    // - Low memory delegates
    // ---------------------------------------------------------------------------------------------
    override fun onLowMemory() {
        // Passes the event on to the map view and has the lightning controller purge its memory.
        super.onLowMemory()
        mMapView?.onLowMemory()
        lightningController?.purgeMemory()
    }

    override fun onPause() {
        super.onPause()
        // Removes the location group and pauses both timers so no refresh runs while the fragment
        // is paused.
        locationGroup?.remove()
        refreshTimer?.pause()
        animationTimer?.pause()
        mMapView?.onPause()
    }

    /**
     * Creates each timer on the first resume and resumes it on later ones, so the timers live as
     * long as the fragment.
     */
    override fun onResume() {
        super.onResume()
        mMapView?.onResume()
        if (refreshTimer == null) {
            refreshTimer = Timer(
                refreshIntervalMillis,
                object : Runnable, Comparable<Runnable?> {
                    override fun run() {
                        updateOpsOverlaysAndAnnotations() // update any ops overlays on a timer
                        refreshTimer!!.reset()
                    }

                    override fun compareTo(runnable: Runnable?): Int {
                        return if (this.hashCode() > runnable.hashCode()) 1 else -1
                    }
                })
        } else {
            refreshTimer!!.resume()
        }
        if (animationTimer == null) {
            animationTimer = Timer(
                animationIntervalMillis,
                object : Runnable, Comparable<Runnable?> {
                    override fun run() {
                        // Checks the wall-clock minute on each tick, so the overlays are rebuilt
                        // about four times an hour, at minutes 14, 29, 44 and 59.
                        val minute = GregorianCalendar()[Calendar.MINUTE]
                        when (minute) {
                            14, 29, 44, 59 -> addOverlay()
                        }
                        animationTimer!!.reset()
                    }

                    override fun compareTo(runnable: Runnable?): Int {
                        return if (this.hashCode() > runnable.hashCode()) 1 else -1
                    }
                })
        } else {
            animationTimer!!.resume()
        }
    }

    /**
     * The map view state is written into the bundle before the superclass call.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        MapHelper.onSaveInstanceState(mMapView, outState)
        super.onSaveInstanceState(outState)
    }

    // ---------------------------------------------------------------------------------------------
    // - Button Handling
    // ---------------------------------------------------------------------------------------------

    override fun onCheckedChanged(inButtonView: CompoundButton, isChecked: Boolean) {
        // Each checkbox stores its toggle and then calls updateControllers, so the change shows at
        // once.
        when (inButtonView.id) {
            R.id.checkboxLightning -> {
                Prefs.setBooleanForKey(isChecked, "showLightning")
                Prefs.synchronize()
                updateControllers()
            }

            R.id.checkboxStormReports -> {
                Prefs.setBooleanForKey(isChecked, "showStormReports")
                Prefs.synchronize()
                updateControllers()
            }
        }
    }

    override fun onCheckedChanged(toggle: ImageToggleButton, isChecked: Boolean) {
        when (toggle.id) {
            R.id.animateButton -> {
                // The flag is inverted rather than set from isChecked, so it follows the number of
                // toggle events.
                mAnimating = !mAnimating
                if (!mAnimating) {
                    animationProgress?.visibility = View.INVISIBLE
                }
                // Only the base overlay is updated here; the alert overlay picks up the new state
                // on the next addOverlay.
                mSwarmOverlay?.setNumAnimationFrames(NUM_ANIMATION_FRAMES)
                mSwarmOverlay?.setAnimating(mAnimating)
            }
        }
    }

    override fun onDismiss(inDialog: DialogInterface) {
    }

    /**
     * Example: progress 30 gives 1 - 30/100 = 0.7. The value is only stored here.
     */
    override fun onProgressChanged(inSeekBar: SeekBar, inProgress: Int, inFromUser: Boolean) {
        overlayTransparency = 1 - inProgress.toFloat() / 100
    }

    override fun onStartTrackingTouch(inSeekBar: SeekBar) {
    }

    /**
     * Transparency reaches the base overlay only when the user releases the seek bar; the alert
     * overlay gets it on the next rebuild.
     */
    override fun onStopTrackingTouch(inSeekBar: SeekBar) {
        if (mSwarmOverlay != null) {
            mSwarmOverlay!!.setTransparency(overlayTransparency)
        }
    }

    /**
     * Sets the colour and listener of the animate and info buttons; it does nothing while the
     * fragment has no activity.
     */
    open fun configureMapButtons() {
        val act = activity ?: return
        mBinding.animateButton.setOnCheckedChangeListener(this)
        mBinding.animateButton
            .setColorFilter(ResourceHelper.getColor(R.color.maptoolbarbutton_color))
        val infoButton = mBinding.infoButton
        infoButton.setColorFilter(ResourceHelper.getColor(R.color.maptoolbarbutton_color))
        infoButton.setOnCheckedChangeListener(object : ImageToggleButton.OnCheckedChangeListener {
            override fun onCheckedChanged(toggle: ImageToggleButton, isChecked: Boolean) {
                val fm = act.supportFragmentManager
                val frag = MapSettingsDialog.newInstance()
                // Sets this fragment as the dialog's target fragment.
                frag.setTargetFragment(this@BaseMapFragment, 0)
                frag.show(fm, MapSettingsDialog.TAG)
                // The info button is reset right away, so it acts as a plain button that opens the
                // settings dialog.
                infoButton.isPressed = false
                infoButton.setChecked(false)
            }
        })
    }

    // ---------------------------------------------------------------------------------------------
    // - Defaults / setters
    // ---------------------------------------------------------------------------------------------
    val defaultMapCenterLat: Double
        get() = Prefs.doubleForKey("mapCenterLatv2")
    val defaultMapCenterLon: Double
        get() = Prefs.doubleForKey("mapCenterLonv2")
    val defaultMapZoom: Float
        get() = Prefs.floatForKey("mapZoomv2")
    /**
     * Stored group first, then the resource default, then NO_OVERLAY, so the result is never null.
     */
    val defaultOverlayGroup: String
        get() = Prefs.stringForKey("mapSevereOvlyProduct")
            ?: ResourceHelper.getStringById(R.string.defaultWeatherOverlay)
            ?: NO_OVERLAY

    /**
     * Writes the center and zoom that buildCameraPosition reads back on the next start.
     */
    fun setDefaultMapCenter(inCenterLat: Double, inCenterLon: Double, inZoom: Float) {
        Prefs.setDoubleForKey(inCenterLat, "mapCenterLatv2")
        Prefs.setDoubleForKey(inCenterLon, "mapCenterLonv2")
        Prefs.setFloatForKey(inZoom, "mapZoomv2")
        Prefs.synchronize()
    }

    fun setDefaultOverlayGroup(inOverlyGroup: String) {
        Prefs.setStringForKey(inOverlyGroup, "mapSevereOvlyProduct")
        Prefs.synchronize()
    }

    /**
     * Moves the camera now if a map exists; otherwise it keeps the target for buildCameraPosition.
     * A null location or an unconvertible position while the map exists is ignored.
     */
    fun setMapCenter(inLocation: LocationTileInterface?, inZoom: Float) {
        if (inLocation == null) {
            return
        }
        val latLng = MapHelper.convertPosition(inLocation.latLng)
        if (mGoogleMap != null && latLng != null) {
            val cameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, inZoom)
            mGoogleMap!!.moveCamera(cameraUpdate)
        } else {
            pendingCenter = latLng
            pendingZoom = inZoom
        }
    }

    // ---------------------------------------------------------------------------------------------
    // - Selection delegates (map view)
    // ---------------------------------------------------------------------------------------------
    override fun onItemSelected(
        inAdapterView: AdapterView<*>,
        inView: View,
        inPosition: Int,
        inId: Long
    ) {
        // Spinner positions 0 to 3 select radar, clouds, 1-hour and 24-hour layers and set the
        // legends to match; any other position leaves baseLayer as it was.
        val radarLegendLayout = mBinding.radarLegendBinding.root
        val satLegendLayout =
            mBinding.satelliteLegendBinding.root
        when (inAdapterView.selectedItemPosition) {
            0 -> {
                baseLayer = getString(R.string.oneTile_radarBaseLayer)
                radarLegendLayout.visibility = View.VISIBLE
                satLegendLayout.visibility = View.GONE
            }

            1 -> {
                baseLayer = getString(R.string.oneTile_cloudsBaseLayer)
                radarLegendLayout.visibility = View.GONE
                satLegendLayout.visibility = View.VISIBLE
            }

            2 -> {
                baseLayer = getString(R.string.oneTile_1hourBaseLayer)
                radarLegendLayout.visibility = View.GONE
                satLegendLayout.visibility = View.GONE
            }

            3 -> {
                baseLayer = getString(R.string.oneTile_24hourBaseLayer)
                radarLegendLayout.visibility = View.GONE
                satLegendLayout.visibility = View.GONE
            }
        }
        // The overlays are rebuilt only when the choice differs from the stored one, which avoids
        // a rebuild when the spinner fires its first selection.
        if (Prefs.stringForKey("iMapBaseLayer") != baseLayer) {
            val layer = baseLayer
            if (null != layer) {
                Prefs.setStringForKey(layer, "iMapBaseLayer")
                Prefs.synchronize()
                addOverlay()
            }
        }
        Log.d("BaseMapFragment", "Selected Base layer = $baseLayer")
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) {
    }

    // ---------------------------------------------------------------------------------------------
    // - One Tile overlay delegates
    // ---------------------------------------------------------------------------------------------
    override fun onOverlayCreationFailed(errString: String) {
        // A failed overlay is dropped entirely; the next camera-idle event then tries addOverlay
        // again.
        removeOverlays()
    }

    /**
     * Only GregorianCalendar frames are shown, and only when the timestamp view is visible.
     */
    override fun onOverlayDateChanged(frameDate: Calendar) {
        if (frameDate !is GregorianCalendar) {
            return
        }
        val date = Date(frameDate)

        val timeStampView = mTimeStamp
        if (timeStampView != null && timeStampView.visibility == View.VISIBLE) {
            timeStampView.text = date.parseFormat(timeFormatter)
        }
    }

    /**
     * Shows animation loading progress for the base overlay. The bar appears at frame 0 with max
     * set to totalFrames and is hidden after the last frame: with 6 frames, it is hidden when
     * numFrame is 5.
     */
    override fun onOverlayFrameProcessed(numFrame: Int, totalFrames: Int) {
        if (mSwarmOverlay != null) {
            if (numFrame == 0) {
                animationProgress?.visibility = View.VISIBLE
                animationProgress?.max = totalFrames
            }
            animationProgress?.progress = numFrame
            Log.d("onOverlayFrameProcessed", "numFrame=$numFrame | totalFrames=$totalFrames")
            if (1 + numFrame == totalFrames) {
                animationProgress?.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Passes the new camera to the controllers and the base overlay. If no base overlay exists
     * yet, it builds one, which is how the first overlays appear once the map is ready.
     */
    override fun onCameraIdle() {
        val camera = mGoogleMap?.cameraPosition ?: return
        stormReportController?.cameraChangedTo(camera)
        lightningController?.cameraChangedTo(camera)
        if (mSwarmOverlay != null) {
            mSwarmOverlay!!.cameraChangedTo(camera)
        } else {
            addOverlay()
        }
    }

    /**
     * NUM_ANIMATION_FRAMES is the frame count given to every overlay, and OPS_OVERLAY is the only
     * group that draws ops shapes.
     */
    companion object {
        const val TAG: String = "Map"
        const val NO_OVERLAY = "overlaynone"
        const val OPS_OVERLAY = "wxopshazards"
        const val NUM_ANIMATION_FRAMES = 6
    }
}
