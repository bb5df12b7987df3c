/*
 * Keeps storm reports on the map while enabled. A repeating timer refreshes the feed, and the feed
 * update event arrives on the main thread. Each update rebuilds the cluster items and replaces the
 * clustered set. setEnabled registers or unregisters for events and starts or stops the timer, and
 * setMap must be called so the clusterer gets a manager.
 */
package com.soltanex.android.location.maps.stormreport

import android.content.Context
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.extras.Timer
import com.soltanex.android.location.feeds.events.EventStormReportFeedUpdated
import com.soltanex.android.location.feeds.location.StormReportFeed
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.ArrayList

class StormReportController(inContext: Context) {
    //region Constants/Variables
    private val clusterer: StormReportClusterer = StormReportClusterer(inContext)

    private var timer: Timer? = null

    private var mapReference: WeakReference<GoogleMap>? = null

    /**
     * The feed is created once around a fixed center and reused across enable cycles.
     */
    private val feed: StormReportFeed = StormReportFeed(LatLng(35.0, -97.0))
    private var enabled = false

    // Reloads the storm report feed on every timer tick
    private val timerCallback = Runnable { feed.refresh(true) }
    //endregion

    //region Constants
    companion object {
        /**
         * 300000 ms is five minutes between refreshes.
         */
        const val updateIntervalMillis = 300000L
    }
    //endregion

    //region Methods
    // -------------------------------
    // PUBLIC METHODS
    // -------------------------------
    fun cameraChangedTo(inPosition: CameraPosition) {
        clusterer.cameraChangedTo(inPosition)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEvent(inEvent: EventStormReportFeedUpdated) {
        // Ignores updates that reach the controller while it is disabled.
        if(!this.enabled) {
            return
        }

        val models = inEvent.feed().stormReports

        val items: MutableList<StormReportClusterItem> = ArrayList()

        for(model in models) {
            val clusterItem = StormReportClusterItem(model)
            items.add(clusterItem)
        }

        // Reports shown earlier are cleared first, so each feed update replaces those already shown.
        clusterer.removeReports()
        clusterer.setReports(items)
    }

    fun setEnabled(inEnabled: Boolean) {
        // Setting the current state again returns early, so registration with the event bus and
        // creation of the timer happen once per switch.
        if(this.enabled == inEnabled) {
            return
        }

        this.enabled = inEnabled

        if(inEnabled) {
            EventBusHelper.register(this)

            this.timer = Timer(updateIntervalMillis, 0, true, this.timerCallback)
        }
        else {
            EventBusHelper.unregister(this)

            // Disabling cancels the feed, clears the shown reports, and pauses and drops the timer
            // so no further refresh is scheduled.
            this.feed.cancel()

            this.clusterer.removeReports()

            this.timer?.pause()

            this.timer = null
        }
    }

    fun setMap(inMap: GoogleMap) {
        this.mapReference = WeakReference(inMap)

        this.clusterer.setMap(inMap)
    }
    //endregion
}
