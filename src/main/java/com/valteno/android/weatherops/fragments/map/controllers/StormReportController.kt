/*
 * Shows storm reports on the map while enabled. Enabling subscribes to feed update events and
 * starts a timer built with refreshTask. Each update event on the main thread turns the feed's
 * reports into cluster items for the clusterer. Disabling unsubscribes, cancels the feed, clears
 * the reports and pauses the timer. The camera, marker and map calls are passed straight to the
 * clusterer.
 */
package com.valteno.android.weatherops.fragments.map.controllers

import app.ui.actions.DeferredAction
import android.app.Activity
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.extras.Timer
import com.soltanex.android.location.feeds.events.EventStormReportFeedUpdated
import com.soltanex.android.location.feeds.location.StormReportFeed
import com.soltanex.android.location.maps.stormreport.StormReportClusterItem
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.Marker
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StormReportController(inActivity: Activity) {

    private val clusterer: StormReportClusterer = StormReportClusterer(inActivity)
    /**
     * The feed is created once with a fixed LatLng.
     */
    internal val feed: StormReportFeed = StormReportFeed(LatLng(35.0, -97.0))

    private var enabled: Boolean = false
    private var timer: Timer? = null
    private val refreshTask: DeferredAction = DeferredAction(this, 14)

    fun cameraChangedTo(inPosition: CameraPosition) {
        clusterer.cameraChangedTo(inPosition)
    }

    fun getObjectForMarker(inMarker: Marker): Any? {
        return clusterer.getObjectForMarker(inMarker)
    }

    fun handleInfoWindowClick(inMarker: Marker) {
        clusterer.handleInfoWindowClick(inMarker)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventStormReportFeedUpdated) {
        if (enabled) {
            val models = inEvent.feed().stormReports
            val items: List<StormReportClusterItem> = models.map { model -> StormReportClusterItem(model) }
            clusterer.setReports(items)
        }
    }

    fun setEnabled(inEnabled: Boolean) {
        // Returns early when the state is unchanged, so the controller is never registered twice
        // or unregistered when it is not registered.
        if (enabled == inEnabled) {
            return
        }

        this.enabled = inEnabled

        if (inEnabled) {
            EventBusHelper.register(this)
            // A new Timer is made on each enable. It is built with the five-minute interval, 0 and
            // true.
            timer = Timer(UPDATE_INTERVAL, 0, true, refreshTask)
        } else {
            EventBusHelper.unregister(this)
            feed.cancel()
            clusterer.removeReports()

            // Pausing before dropping the reference keeps the old timer from running refreshTask
            // again.
            timer?.pause()
            timer = null
        }
    }

    fun setMap(inMap: GoogleMap?) {
        if (inMap != null) {
            clusterer.setMap(inMap)
        }
    }

    companion object {
        /**
         * 1000 × 60 × 5 = 300000 ms, which is five minutes.
         */
        private val UPDATE_INTERVAL: Long = 1000L * 60 * 5
    }

}
