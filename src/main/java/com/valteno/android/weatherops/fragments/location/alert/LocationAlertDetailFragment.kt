/*
 * Shows one alert's title, expiry, body text and a map overlay for the alert's type, and can read
 * the alert aloud with text-to-speech. newInstance stores the alert and location and starts
 * loading details before any view exists. The texts are filled by refreshContents once the binding
 * is inflated, either from that first load or from the reload in each onResume. The MapView gets
 * the fragment's lifecycle calls, and the overlay is dropped on pause. It is rebuilt from
 * onActivityCreated, from the map-ready callback and from onResume, but only takes effect once the
 * map has been set. A broadcast receiver is registered from resume to pause and mirrors audio
 * buffering on the play toggle.
 */
package com.valteno.android.weatherops.fragments.location.alert

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.popup.ClickDispatcher
import com.soltanex.android.application.gui.ImageToggleButton
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.soltanex.android.media.audio.AudioPlaybackService
import com.soltanex.android.media.audio.TextToSpeech
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.gms.maps.GoogleMap
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentLocationalertDetailBinding
import com.valteno.android.weatherops.fragments.FragmentAttachedInterface
import com.valteno.android.weatherops.fragments.map.MapLocationGroup
import com.valteno.android.weatherops.managers.FeatureManager

class LocationAlertDetailFragment : Fragment() {

    companion object {
        const val TAG = "locationAlertDetail"

        /**
         * Returns null when no location is given.
         */
        fun newInstance(inAlert: Alert, inLocation: LocationTileInterface?) : LocationAlertDetailFragment? {
            // Only the location is checked; the alert is always non-null here, so a missing
            // location is the only reason for null.
            return inLocation?.let { loc ->
                LocationAlertDetailFragment().apply {
                    initialize(inAlert, loc)
                }
            }
        }
    }

    /**
     * Assigned in onCreateView; touching it earlier throws, which is why initialize checks
     * isInitialized.
     */
    lateinit var binding: FragmentLocationalertDetailBinding

    var locationTile: LocationTileInterface? = null
    var alert: Alert? = null

    /**
     * Set only in the getMapAsync callback; until then addSwarmOverlay can clear an overlay but
     * not create one.
     */
    var map: GoogleMap? = null

    /**
     * Each rebuild removes this before making a new one, so at most one overlay is on the map.
     */
    private var swarmOverlay: OneTileOverlay? = null

    private var mapLocationGroup: MapLocationGroup? = null
    private var audioPlaybackReceiver: AudioPlaybackReceiver? = null
    /**
     * Kept so that unchecking the toggle pauses the same utterance that checking started.
     */
    private var audioId: String? = null

    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)

        (activity as? FragmentAttachedInterface)?.onFragmentAttached(this)

        // Share Button

        binding.shareButton.setOnClickListener(ClickDispatcher(this, 13))

        // Read Button

        val audioAllowed = FeatureManager.isAlertAudioAllowed()

        // When audio is not allowed the button is hidden and has no listener, so it cannot start
        // playback.
        binding.playAlertAudio.visibility = if (audioAllowed) View.VISIBLE else View.GONE
        binding.playAlertAudio.setColorFilter(Color.BLACK)
        if (audioAllowed) {
            binding.playAlertAudio.setOnCheckedChangeListener(object : ImageToggleButton.OnCheckedChangeListener {
                override fun onCheckedChanged(toggle: ImageToggleButton, isChecked: Boolean) {
                    toggleAlertAudio(toggle, isChecked)
                }
            })
        } else {
            binding.playAlertAudio.setOnClickListener(null)
        }

        // Map

        binding.mapView.apply {
            // Restores the MapView's own saved state; paired with MapHelper.onSaveInstanceState.
            MapHelper.onCreate(this, inSavedState)
            getMapAsync { googleMap ->
                googleMap?.also {
                    it.uiSettings.isRotateGesturesEnabled = false

                    this@LocationAlertDetailFragment.map = it

                    // Earlier calls ran while map was still null, so the overlay is first drawn
                    // here.
                    addSwarmOverlay()
                }
            }
        }

        // Created before onResume, which registers it.
        audioPlaybackReceiver = AudioPlaybackReceiver()

        // With map still null this only removes an existing overlay; the real one comes from the
        // map callback.
        addSwarmOverlay()
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?,
                              inSavedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_locationalert_detail, inContainer, false)

        return binding.root
    }

    // region LifeCycle

    override fun onDestroy() {
        super.onDestroy()

        // MapView needs the host's lifecycle calls forwarded to it; the same holds for
        // onLowMemory, onPause and onResume.
        binding.mapView.onDestroy()
    }

    override fun onLowMemory() {
        super.onLowMemory()

        binding.mapView.onLowMemory()
    }

    override fun onPause() {
        super.onPause()

        // The overlay is rebuilt by addSwarmOverlay in onResume.
        swarmOverlay?.remove()
        swarmOverlay = null

        mapLocationGroup?.remove()
        mapLocationGroup = null

        binding.mapView.onPause()

        // Balances the register call in onResume, so no broadcasts reach the binding while paused.
        audioPlaybackReceiver?.unregister()
    }

    override fun onResume() {
        super.onResume()

        binding.mapView.onResume()

        audioPlaybackReceiver?.register()
        // Details are reloaded on every resume; this refresh also covers a first load that
        // finished before the binding existed.
        alert?.apply {
            loadDetails {
                refreshContents()
            }
        }

        addSwarmOverlay()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Map state is written before super so it is part of the same saved bundle.
        MapHelper.onSaveInstanceState(binding.mapView, outState)
        super.onSaveInstanceState(outState)
    }

    // endregion

    //region AudioPlaybackReceiver

    internal inner class AudioPlaybackReceiver : BroadcastReceiver() {
        /**
         * Handle broadcasts from AudioPlaybackService: buffering broadcasts update the
         * indeterminate state of the play button, seek bar broadcasts are ignored.
         *
         * @param inContext Context provided by the receiver's registration
         * @param inIntent Broadcasted intent (with the buffering state in its "data" extra)
         */
        override fun onReceive(inContext: Context, inIntent: Intent) {
            when (inIntent.action) {
                AudioPlaybackService.BROADCAST_AUDIO_BUFFERING_ACTION -> {
                    // A missing "data" extra defaults to 1, so it is treated as buffering; values
                    // other than 0 and 1 change nothing.
                    when (inIntent.getIntExtra("data", 1)) {
                        // notification contains new state for Audio Player
                        0 -> {
                            binding.playAlertAudio.apply {
                                clearIndeterminate()
                            }
                            return
                        }
                        1 -> {
                            binding.playAlertAudio.apply {
                                setIndeterminate()
                            }
                            return
                        }
                    }
                }

                AudioPlaybackService.BROADCAST_SEEKBAR_ACTION -> {
                }
            }
        }

        /**
         * Register the BroadcastReceiver for the audio playback broadcasts.
         */
        fun register() {
            // One filter covers both actions, so a single receiver gets both kinds of broadcast.
            val broadcastFilter = IntentFilter(AudioPlaybackService.BROADCAST_AUDIO_BUFFERING_ACTION)
                .apply {
                    addAction(AudioPlaybackService.BROADCAST_SEEKBAR_ACTION)
                }

            // When appContext is null the receiver is silently left unregistered, and unregister
            // below skips in the same way.
            ResourceHelper.appContext()?.also { context ->
                with(LocalBroadcastManager.getInstance(context)) {
                    registerReceiver(this@AudioPlaybackReceiver, broadcastFilter)
                }
            }
        }

        /**
         * Unregister the BroadcastReceiver.
         */
        fun unregister() {
            ResourceHelper.appContext()?.also { context ->
                with(LocalBroadcastManager.getInstance(context)) {
                    unregisterReceiver(this@AudioPlaybackReceiver)
                }
            }
        }
    }

    // endregion

    // region Private Methods

    private fun initialize(inAlert: Alert?, inLocation: LocationTileInterface?) {
        alert = inAlert
        locationTile = inLocation
        // Runs from newInstance before onCreateView, so the refresh is skipped if the details
        // arrive before the view exists.
        inAlert?.loadDetails { if (this::binding.isInitialized) refreshContents() }
    }

    private fun refreshContents() {
        alert?.also { currentAlert ->
            val detailText = currentAlert.alertText() ?: ResourceHelper.getStringById(R.string.getAlertDetailText)
            val alertName = currentAlert.alertName() ?: ""
            // Shown as "until " plus month/day/two-digit year and 12-hour time with AM/PM.
            val expiry = String.format("until %s",
                DateFormatter("M/d/yy h:mm a").stringFromDate(currentAlert.expirationDate()))

            binding.alertTitle.text = alertName
            binding.alertExpiry.text = expiry
            binding.alertBody.text = detailText
            // The screen reader gets the same speakable text that text-to-speech plays, not the
            // displayed body.
            binding.alertBody.contentDescription = currentAlert.speakableText()
        }
    }

    private fun toggleAlertAudio(toggle: ImageToggleButton, isChecked: Boolean) {
        alert?.apply {
            if (isChecked) {
                speakableText()?.also { text ->
                    if (text.isValid()) {
                        // The id joins type and identifier with an underscore, e.g. type "T" and
                        // identifier "42" give "T_42".
                        val id = String.format("%s_%s", type(), identifier())
                        audioId = id
                        TextToSpeech.play(text, id) {
                        }
                    }
                }
            } else {
                // audioId is null if nothing has been played yet.
                TextToSpeech.pause(audioId)
            }
        }
    }

    /**
     * Needs a non-null alert type. The old overlay is removed first, and a new one is made only
     * when both the map and the cache directory string are present.
     */
    fun addSwarmOverlay() {
        alert?.also {
            val alertType = it.type()
            if (alertType != null) {
                swarmOverlay?.remove()
                swarmOverlay = null

                // Use a swarm overlay once the map has been obtained via callback; the overlay
                // draws on the map the manager holds, so the manager is given this one first.

                map?.also { map ->
                    val cacheDirectory = ResourceHelper.getStringById(R.string.radarBaseLayer)
                    if (cacheDirectory != null) {
                        OneTileManager.setMap(context, map, null)
                        swarmOverlay = OneTileManager.overlayForType(alertType, cacheDirectory)
                    }
                }
            }
        }
    }

    // endregion
}
