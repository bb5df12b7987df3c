/*
 * Drives a location's audio forecast. A toggle button speaks the location's mega feed speakable
 * text through TextToSpeech, and tapping the fragment's view opens the detail screen; both are
 * enabled only when that text exists. The two configure methods run on activity creation, on a
 * mega feed update while the app is foregrounded and the fragment is active, and on updateView
 * once a view exists. While playback starts, the toggle sits in its indeterminate state, and the
 * playback callback then checks or unchecks it.
 */
package com.valteno.android.weatherops.fragments.location.audioForecast

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import app.dispatch.CallbackDispatcher
import app.popup.ClickDispatcher
import com.soltanex.android.application.gui.ImageToggleButton
import com.soltanex.android.application.gui.TriStateToggleButton
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.events.EventMegaFeedUpdated
import com.soltanex.android.media.audio.TextToSpeech
import com.soltanex.android.utils.helpers.BitmapHelper
import com.soltanex.android.utils.helpers.DispatchHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentLocationAudioForecastBinding
import com.valteno.android.weatherops.managers.LocationFeedManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AudioForecastFragment : Fragment() {

    //region //// Properties
    lateinit private var binding: FragmentLocationAudioForecastBinding

    var location: LocationTileInterface? = null
    /**
     * Id passed to TextToSpeech.play, kept so that pause targets the same playback.
     */
    private var audioIdentifier: String? = null
    //endregion


    //region //// Logic
    private fun configureAudioForecastButton() {
        val audioForecastButton = binding.playAlertAudio

        // set icon color to white
        BitmapHelper.tintDrawable(audioForecastButton.drawable, Color.WHITE, 0)

        val hasSpeakableAudio = this.hasSpeakableAudio()
        // Without speakable text the button is neither enabled nor clickable.
        audioForecastButton.isEnabled = hasSpeakableAudio
        audioForecastButton.isClickable = hasSpeakableAudio
        audioForecastButton.setColorFilter(Color.BLACK)

        when (hasSpeakableAudio) {
            false -> {
                audioForecastButton.setOnClickListener(null)
            }
            true -> {
                audioForecastButton.setOnCheckedChangeListener(object : ImageToggleButton.OnCheckedChangeListener {
                    override fun onCheckedChanged(toggle: ImageToggleButton, isChecked: Boolean) {

                        audioForecastButton.setColorFilter(Color.BLACK)

                        val triStateButton = toggle as TriStateToggleButton

                        when (isChecked) {
                            true -> {
                                // The feed is read again at toggle time, so the text spoken is the
                                // current one rather than the one seen when the button was
                                // configured.
                                val megaFeed = LocationFeedManager.megaFeed(location)

                                val text = when {
                                    this@AudioForecastFragment.hasSpeakableAudio() && (megaFeed != null) -> megaFeed.speakableText()
                                    else -> null
                                }

                                // State will be set to "off" (false checked state) when running callback
                                // so if desired default to "indeterminate" check state until we work out
                                // if things worked or not.
                                if (text != null) {
                                    triStateButton.setIndeterminate()
                                    audioIdentifier = location?.identifier
                                    // The callback checks the button on true and unchecks it on
                                    // false; a null or non-Boolean result leaves it indeterminate.
                                    TextToSpeech.play(text, audioIdentifier, CallbackDispatcher(triStateButton, 11) { uponButton, success ->
                                        when (success as? Boolean?) {
                                            true -> uponButton.setChecked(true)
                                            false -> uponButton.setChecked(false)
                                            null -> {}
                                        }
                                    })
                                }
                            }
                            // Playback has been suspended by user. Leave button in "off" (unchecked)
                            // state and pause spoken text.
                            false -> TextToSpeech.pause(audioIdentifier)
                        }
                    }
                })
            }
        }
    }

    private fun configureViewClickListener() {
        this.view?.let { view ->
            when (hasSpeakableAudio()) {
                true -> {
                    // The location is read when the view is tapped, so a later updateView changes
                    // which location opens.
                    view.setOnClickListener(ClickDispatcher(this, 15) { fragment, inView, _ ->
                        fragment as AudioForecastFragment
                        with(fragment) {
                            AudioForecastDetailLauncher.startLauncherForLocation(location)
                        }
                    })
                }
                else -> view.setOnClickListener(null)
            }
        }
    }

    /**
     * True only when the location, its mega feed and that feed's speakable text are all non-null.
     */
    private fun hasSpeakableAudio(): Boolean {
        val megaFeed = LocationFeedManager.megaFeed(location)
        return (location != null) && (megaFeed != null) && (megaFeed.speakableText() != null)
    }
    //endregion


    //region //// Lifecycle
    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)

        // Runs after onCreateView, so the binding and the view both exist.
        configureAudioForecastButton()
        configureViewClickListener()
    }

    override fun onCreateView(inInflater: LayoutInflater, inContainer: ViewGroup?, inSavedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_location_audio_forecast, inContainer, false)
        return binding.root
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("UNUSED_PARAMETER")
    fun onEvent(inEvent: EventMegaFeedUpdated) {
        // Events are ignored in the background; a later updateView or activity creation
        // reconfigures the buttons.
        if (DispatchHelper.inForeground().not()) {
            return
        }

        if (FragmentHelper.isActive(this)) {
            configureAudioForecastButton()
            configureViewClickListener()
        }
    }

    override fun onPause() {
        super.onPause()
        EventBusHelper.unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // The fragment receives feed events only while resumed.
        EventBusHelper.register(this)
    }
    //endregion


    //region //// Public Access
    fun updateView(inLocation: LocationTileInterface) {
        // asume that we get a new location everytime
        this.location = inLocation

        // if not active and have updating view stop
        if (this.view == null) {
            // Before onCreateView the lateinit binding is unset, so configuring would throw;
            // onActivityCreated configures later with the stored location.
            return
        }

        this.configureAudioForecastButton()
        this.configureViewClickListener()
    }
    //endregion


    //region //// Companion
    companion object {
        const val TAG = "audioForecast";

        /**
         * The location is set as a field, not in arguments, so it is not restored after
         * recreation.
         */
        fun newInstance(inLocation: LocationTileInterface): AudioForecastFragment {
            val instance = AudioForecastFragment()
            instance.location = inLocation
            return instance
        }
    }
    //endregion
}
