/*
 * Shows one custom alert's title, expiry and body text beside a map centred on given bounds with a
 * radar tile overlay, plus share and text-to-speech controls. The path is `newInstance` to
 * `initialize`, which stores the alert, location and bounds and starts loading details; then
 * `onCreateView` inflates the binding, and `onActivityCreated` wires the buttons and requests the
 * map. `onResume` and `onPause` pair up to register or unregister the playback receiver and to add
 * or remove the overlay. Any text building must run after `onCreateView`, because `binding` is
 * lateinit and throws before then. `OpsOverlaysCallback` fills the `polygons`, `markers` and
 * `markerEvents` fields, and `clearOpsOverlaysAndAnnotations` empties them.
 */
package com.valteno.android.weatherops.fragments.location.customAlert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.soltanex.android.application.gui.ImageToggleButton
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.geometry.coords.Rect
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.soltanex.android.media.audio.AudioPlaybackService
import com.soltanex.android.media.audio.TextToSpeech
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.ResourceHelper
import com.soltanex.android.utils.helpers.ShareHelper
import com.soltanex.android.utils.helpers.StringHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.Polygon
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.customevents.WDTCustomEvent
import com.valteno.android.weatherops.databinding.FragmentLocationalertDetailBinding
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.fragments.map.MapLocationGroup
import com.valteno.android.weatherops.managers.FeatureManager

/**
 * Contains the detail view of a location Alert
 */
open class CustomAlertDetailFragment : Fragment() {
    //================================================================================
    // Properties
    //================================================================================

    lateinit var binding: FragmentLocationalertDetailBinding

    /**
     * Assigned in onCreateView; every lifecycle method below forwards to it, so none of them may
     * run before the view is created.
     */
    lateinit var mapView: MapView

    // Detail Data
    var mLocation: LocationTileInterface? = null
    var mCustomAlert: CustomAlert? = null

    /**
     * Read only once the map is ready, to centre it; when null the map keeps its default camera.
     */
    private var bounds: Rect? = null

    // In Map Items
    var mGoogleMap: GoogleMap? = null
    /**
     * At most one overlay is held, because addSwarmOverlay removes the previous one before
     * creating another.
     */
    var mSwarmOverlay: OneTileOverlay? = null
    /**
     * Only removed and cleared here, in onPause.
     */
    var mLocationGroup: MapLocationGroup? = null

    // Playback
    private var audioPlaybackReceiver: AudioPlaybackReceiver? = null
    /**
     * Built when playback starts and reused to pause that same clip; still null if the toggle is
     * unchecked before anything has played.
     */
    private var audioKey: String? = null

    private val contentDescription: String = ""

    /**
     * These three stay null until the first OpsOverlaysCallback response creates them;
     * markerEvents maps each drawn marker to the event it came from.
     */
    internal var polygons: MutableList<Polygon>? = null
    internal var markers: MutableList<Marker>? = null
    internal var markerEvents: HashMap<Marker, WDTCustomEvent>? = null

    //================================================================================
    // Public API
    //================================================================================

    /**
     * Set the alert, location and map bounds, and load the alert details.
     *
     * @param inAlert Alert to display
     * @param inLocation Location to display summary of
     * @param inBounds Area to display on the map
     */
    fun initialize(inAlert: CustomAlert?, inLocation: LocationTileInterface?, inBounds: Rect?) {
        mCustomAlert = inAlert
        mLocation = inLocation
        bounds = inBounds
        // Details load asynchronously, so the text is rebuilt when they arrive; if the view does
        // not exist yet, onResume builds the text instead.
        inAlert?.loadDetails { if (::binding.isInitialized) refreshContents() }
    }

    //================================================================================
    // Fragment Lifecycle Callbacks
    //================================================================================

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?,
                              inSavedInstanceState: Bundle?): View? {
        // attachToRoot is false because the fragment manager attaches the returned view itself.
        binding = DataBindingUtil.inflate(
                inInflater,
                R.layout.fragment_locationalert_detail,
                inContainer,
                false)

        mapView = binding.mapView

        return binding.mainContent
    }

    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)

        val activity = activity
        // Only hosts that implement the interface are told the fragment is attached; other
        // activities are ignored.
        if (activity is FragmentAttachedInterface) {
            activity.onFragmentAttached(this)
        }

        // Sharing happens only when the alert, its text and its name are all non-null; otherwise
        // the tap does nothing.
        binding.shareButton.setOnClickListener {
            mCustomAlert?.alertText()?.let { shareText ->
                mCustomAlert?.alertName()?.let { alertName ->
                    ShareHelper.shareText(shareText, alertName)
                }
            }
        }

        // When alert audio is not allowed the toggle is hidden and gets no checked listener.
        val enabled = FeatureManager.isAlertAudioAllowed()
        with(binding.playAlertAudio) {
            visibility = if (enabled) {
                View.VISIBLE
            } else {
                View.GONE
            }

            if (enabled) {
                setOnCheckedChangeListener(object : ImageToggleButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(toggle: ImageToggleButton, isChecked: Boolean) {
                        mCustomAlert?.let {
                            if (isChecked) {
                                val text = it.alertText()
                                // Text that is null or fails isValid plays nothing, although the
                                // toggle still shows as checked.
                                if (text != null && text.isValid()) {
                                    // The key joins type and identifier with an underscore, e.g.
                                    // type "FLOOD" and identifier "42" give "FLOOD_42".
                                    audioKey = String.format("%s_%s", it.type(), it.identifier())
                                    TextToSpeech.play(text, audioKey, object :
                                            TextToSpeech.PlaybackListener {
                                        override fun onSuccess() {}

                                        // The application context is used for the toast, so it
                                        // does not depend on the fragment still being attached
                                        // when the error arrives.
                                        override fun onError(e: Throwable) {
                                            Toast.makeText(
                                                    ResourceHelper.appContext(),
                                                    R.string.error_audible_playback_alert,
                                                    Toast.LENGTH_SHORT)
                                                    .show()
                                        }
                                    })
                                }
                            } else {
                                // Pauses the clip started under the last stored key.
                                TextToSpeech.pause(audioKey)
                            }
                        }
                    }
                })
            } else {
                setOnClickListener(null)
            }
        }

        mapView.apply {
            // Saved map state is passed on before the map is requested.
            MapHelper.onCreate(this, inSavedState)
            // The map arrives asynchronously, so mGoogleMap stays null until this callback runs;
            // the overlay is added again once the map is available.
            getMapAsync { map ->
                mGoogleMap = map
                // The bounds hold longitude as x and latitude as y.
                bounds?.let {
                    // The zoom comes from getMapZoom, so a subclass can change it without touching
                    // this code.
                    MapHelper.setMapCenter(map, LatLng(it.yCenter().toDouble(), it.xCenter().toDouble()),
                            getMapZoom(), false)
                }
                addSwarmOverlay()
            }
        }

        // Created here and registered in onResume, which runs later, so register never sees a null
        // receiver on first resume.
        audioPlaybackReceiver = AudioPlaybackReceiver()
        // On first creation mGoogleMap is usually still null here, so this call does nothing and
        // the overlay comes from the map callback above.
        addSwarmOverlay()
    }

    // Keep the MapView in sync
    override fun onPause() {
        super.onPause()

        // The overlay is dropped on every pause and rebuilt by addSwarmOverlay in onResume.
        removeSwarmOverlay()

        mLocationGroup?.remove()
        mLocationGroup = null

        mapView.onPause()
        // Pairs with register in onResume, so buffering broadcasts only reach the toggle while the
        // fragment is resumed.
        audioPlaybackReceiver?.unregister()
    }

    override fun onResume() {
        super.onResume()

        mapView.onResume()
        audioPlaybackReceiver?.register()
        // Rebuilds the text on every resume, covering details that loaded before the view existed.
        setupTextView()

        addSwarmOverlay()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Forwarded from onDestroy, not onDestroyView, so the MapView is released only when the
        // fragment itself is destroyed.
        mapView.onDestroy()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Map state is written into the bundle before the superclass saves its own state.
        MapHelper.onSaveInstanceState(mapView, outState)
        super.onSaveInstanceState(outState)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        mapView.onLowMemory()
    }

    //================================================================================
    // Custom Functions
    //================================================================================

    open fun getMapZoom(): Float {
        // Default zoom used when centring on the bounds; subclasses may override it.
        return 8.0f
    }

    //================================================================================
    // Map
    //================================================================================

    /**
     * Setup the swarm layer depending on the current arguments
     */
    open fun addSwarmOverlay() {
        // Returns at once when there is no alert or its type is null.
        mCustomAlert?.type() ?: return
        // Removing first keeps repeated calls from stacking overlays on the map.
        removeSwarmOverlay()
        mGoogleMap?.let { map ->
            // The overlay is built only when both a map and the base layer string are available,
            // and draws on the map the manager holds, so the manager is given this one first.
            ResourceHelper.getStringById(R.string.radarBaseLayer)?.let {
                OneTileManager.setMap(context, map, null)
                this@CustomAlertDetailFragment.mSwarmOverlay = OneTileManager.overlayForType(mCustomAlert?.type(),
                        it)
            }
        }
    }

    /**
     * Remove the swarm layer from the map
     */
    fun removeSwarmOverlay() {
        // Nulling after removal makes a second call do nothing.
        mSwarmOverlay?.remove()
        mSwarmOverlay = null
    }

    /**
     * Remove the event markers and polygons from the map
     */
    internal fun clearOpsOverlaysAndAnnotations() {
        // Each marker and polygon is taken off the map, then the lists are emptied but kept, so
        // the callback can refill the same lists.
        markers?.let { markers ->
            for (marker in markers) {
                marker.remove()
            }
        }
        markers?.clear()

        polygons?.let { polygons ->
            for (polygon in polygons) {
                polygon.remove()
            }
        }
        polygons?.clear()
        // Dropping the marker-to-event entries keeps removed markers from being looked up later.
        markerEvents?.clear()
    }

    //================================================================================
    // Helper Methods
    //================================================================================

    // Called once the alert details have been loaded
    fun refreshContents() {
        // Runs from the details callback in initialize, which calls it only once binding exists.
        setupTextView()
    }

    /**
     * Setup the text for this alert.
     */
    open fun setupTextView() {
        // The resource text is the fallback when there is no alert or its text is null.
        var alertText = ResourceHelper.getStringById(R.string.getAlertDetailText)

        // Subject and text are joined by two line separators, so a subject "Wind" and a text
        // "Gusts" appear as "Wind", a blank line, then "Gusts".
        mCustomAlert?.let {
            it.alertText()?.let { tempText ->
                alertText = String.format("%s%s%s%s", it.subject(),
                        StringHelper.LINE_SEPARATOR, StringHelper.LINE_SEPARATOR,
                        tempText)
            }
        }
        buildAlertText(alertText)
    }

    fun buildAlertText(inAlertText: String?) {
        // Reading binding here throws if the view has not been created.
        val alertTitle = binding.alertTitle
        val alertExpiry = binding.alertExpiry
        val alertBody = binding.alertBody

        // With no alert or no text, nothing is updated and the views keep their previous content;
        // an invalid alert name gives an empty title.
        mCustomAlert?.let {
            inAlertText?.let { tempAlertText ->
                val alertName = if (it.alertName().isValid()) {
                    it.alertName()
                } else {
                    ""
                }

                // The pattern gives month/day/two-digit year with 12-hour time and an AM/PM
                // marker.
                val dateFormatter = DateFormatter("M/d/yy h:mm a")
                val expiration = String.format("until %s", dateFormatter.stringFromDate(it.expirationDate()))

                alertTitle.text = alertName
                alertExpiry.text = expiration

                alertBody.apply {
                    text = tempAlertText
                    contentDescription = this@CustomAlertDetailFragment.contentDescription
                    // Linkify scans the text already set, so it must run after text is assigned.
                    Linkify.addLinks(this, Linkify.WEB_URLS)
                }
            }
        }
    }

    /**
     * Turns audio buffering broadcasts into the toggle's indeterminate state.
     */
    inner class AudioPlaybackReceiver : BroadcastReceiver() {
        override fun onReceive(inContext: Context, inIntent: Intent) {
            val action = inIntent.action

            if (AudioPlaybackService.BROADCAST_AUDIO_BUFFERING_ACTION == action) {
                // A missing extra defaults to 1, which shows the indeterminate state; values other
                // than 0 and 1 are ignored.
                val data = inIntent.getIntExtra("data", 1)
                with(binding.playAlertAudio) {
                    when (data) {
                        1 -> setIndeterminate()
                        0 -> clearIndeterminate()
                        else -> {
                        }
                    }
                }
            } else if (AudioPlaybackService.BROADCAST_SEEKBAR_ACTION == action) {
                // Do nothing
            }
        }

        fun register() {
            val filter = IntentFilter(AudioPlaybackService.BROADCAST_AUDIO_BUFFERING_ACTION)
            filter.addAction(AudioPlaybackService.BROADCAST_SEEKBAR_ACTION)
            // When no application context is available, registration is skipped silently;
            // unregister below behaves the same way.
            ResourceHelper.appContext()?.let {
                // LocalBroadcastManager delivers only broadcasts sent inside this process.
                LocalBroadcastManager.getInstance(it).registerReceiver(this, filter)
            }
        }

        fun unregister() {
            ResourceHelper.appContext()?.let {
                LocalBroadcastManager.getInstance(it).unregisterReceiver(this)
            }
        }
    }

    companion object {

        /**
         * Create a new instance of this fragment.
         *
         * @param inAlert Alert to display
         * @param inLocation Location to display summary of
         * @param inBounds Area to display on the map
         * @return The instantiated fragment
         */
        fun newInstance(inAlert: CustomAlert?, inLocation: LocationTileInterface?, inBounds: Rect?): CustomAlertDetailFragment {
            // initialize runs before any view exists, so its details callback finds binding
            // uninitialized and the text is built later by onResume.
            val fragment = CustomAlertDetailFragment()
            fragment.initialize(inAlert, inLocation, inBounds)
            return fragment
        }
    }
}
