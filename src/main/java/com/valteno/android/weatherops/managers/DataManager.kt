/*
 * Holds the app-wide asset, ranged-location and feed managers, reacts to their events on the main
 * thread, and runs two timers while resumed. Each handled event pushes fresh data into the feed
 * manager where needed and clears dataUpdated; a one-second timer then stamps lastUpdated and
 * posts EventDataManagerUpdated once for that batch of changes. onResume starts the timers and
 * registers on the event bus, and onPause cancels both timers and unregisters, so the two calls
 * must alternate or the extra timers run with no cancelling reference.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.events.EventStaticLocationsChanged
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.valteno.android.weatherops.events.EventDataManagerUpdated
import com.valteno.android.weatherops.events.EventLocationFeedManagerUpdated
import com.valteno.android.weatherops.events.EventPrefsKeyUnitSystemChanged
import com.valteno.android.weatherops.events.EventRangedLocationsUpdated
import com.valteno.android.weatherops.events.EventSharedLocationsUpdated
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatsLoader
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import java.util.Timer
import java.util.TimerTask
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

object DataManager {
    var observedLocations: List<Location> = listOf()
    var observedAssets: List<WxOpsCompanyAsset> = listOf()

    val locationFeedManager =  LocationFeedManager()
    val assetLocationManager = AssetLocationManager()
    val rangedLocationManager = RangedLocationManager()

    val threatsLoader = ThreatsLoader()

    var lastUpdated: Date? = null
    /**
     * False means a change is waiting to be announced; it starts true, so nothing is posted until
     * an event clears it.
     */
    private var dataUpdated: Boolean = true

    private var pauseTimer: Timer? = null
    private var resumeTimer: Timer? = null

    /**
     * Runs on first access of the object; no callbacks are passed, so the first results are seen
     * here only through the events handled below, once registered.
     */
    init {
        rangedLocationManager.refreshRangedLocations(null)
        assetLocationManager.refreshSharedLocations(null)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventPrefsKeyUnitSystemChanged) {
        dataUpdated = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventSharedLocationsUpdated) {
        observedAssets = assetLocationManager.assets
        locationFeedManager.setAssets(observedAssets)
        dataUpdated = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventStaticLocationsChanged) {
        observedLocations = LocationManager.getLocations()
        locationFeedManager.setLocations(observedLocations)
        dataUpdated = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventRangedLocationsUpdated) {
        locationFeedManager.rangedLocationEventFeed.invalidate()
        locationFeedManager.rangedLocationEventFeed.refresh()
        dataUpdated = false
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventLocationFeedManagerUpdated) {
        dataUpdated = false
    }

    fun onPause() {
        // Cancelling and nulling both timers stops further feed updates and change posts while
        // paused.
        pauseTimer?.cancel()
        pauseTimer = null

        resumeTimer?.cancel()
        resumeTimer = null

        EventBusHelper.unregister(this)

        locationFeedManager.onPause()
    }

    fun onResume() {
        // Fires at once and then every 60000 ms (one minute), updating the feeds and purging the
        // threats loader.
        pauseTimer = Timer().apply {
            this.schedule(object : TimerTask() {
                override fun run() {
                    locationFeedManager.update()
                    threatsLoader.purge()
                }
            }, 0, 60000)
        }
        // Checks every second, so several events within one second lead to a single
        // EventDataManagerUpdated.
        resumeTimer = Timer().apply {
            this.schedule(object : TimerTask() {
                override fun run() {
                    if (!dataUpdated) {
                        lastUpdated = Date()
                        dataUpdated = true

                        EventDataManagerUpdated.post()
                    }
                }
            }, 0, 1000)
        }

        EventBusHelper.register(this)

        locationFeedManager.onResume()
    }
}
