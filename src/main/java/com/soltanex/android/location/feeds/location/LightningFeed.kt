package com.soltanex.android.location.feeds.location

import app.weather.LightningFeedUpdateAction
import app.weather.StrikeTracker
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.extras.WeakObserver
import com.soltanex.android.location.TileHelper
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.helpers.DebugHelper
import java.util.HashMap
import app.location.callbacks.FeedCallbackFunction

/**
 * Strike state lives in the shared StrikeTracker. This class tracks the tile and registers for
 * updates.
 */
class LightningFeed(inLocation: LatLng) : LocationFeed(inLocation) {
    companion object {
        fun setLightningAllowed(inLightningAllowed: Boolean) {
            StrikeTracker.loaded = inLightningAllowed
        }
    }

    var locationIdValue: String? = null
    var inLightningAlertValue = false
    var strikeTimeout: Date? = null
    var lastStrike: Date? = null

    private var observer: WeakObserver? = null
    private var tileValue: String? = TileHelper.getTileForLocation(inLocation)

    init {
        if (StrikeTracker.hasStrike) {
            DebugHelper.log("Lightning Feed feed invalidated while refresh in progress.")
        }
        // hasStrike doubles as the "read in progress" flag (see refresh). Clearing it lets a new
        // feed start a fresh read.
        StrikeTracker.hasStrike = false

        // Observe the strike tracker for updates.
        if (observer == null) {
            // The observer is weak, so StrikeTracker does not keep this feed alive.
            observer = WeakObserver(this).also {
                it.observe(StrikeTracker, LightningFeedUpdateAction(StrikeTracker, this))
            }
        }
    }

    fun inLightningAlert(): Boolean = inLightningAlertValue

    fun lastStrikeDate(): Date? = lastStrike

    fun locationId(): String? = locationIdValue

    fun setLocationId(inLocationId: String) {
        locationIdValue = inLocationId
    }

    fun strikeTimeoutDate(): Date? = strikeTimeout

    override fun requestUrlString(): String? = null
    override fun requestParameters(): HashMap<String, String>? = null
    override fun parseObject(inData: Any?, inError: String?) = Unit

    override fun refresh(inForceRefresh: Boolean) {
        // Turning lightning off clears stored alerts, and distantPast marks the data as stale for
        // when it is allowed again.
        if (!StrikeTracker.loaded) {
            // If lightning was disallowed then clear the alerts and reset the update date.
            StrikeTracker.alertsByLocation = emptyMap()
            StrikeTracker.lastUpdated = Date.distantPast()
        } else if (!StrikeTracker.hasStrike) {
            // Only start a read if one isn't already in progress
            StrikeTracker.hasStrike = true
            // Read any active lightning events
            PushManager.readLegacyLightningAlertsActive({ json, error -> FeedCallbackFunction.lightningAlertsResponse(json, error) })
        }
    }

    /**
     * Inject some additional logic to determine if the location has moved into another tile. If the location has moved
     * then we need to invalidate the Lightning feed manager. Also need to allow the super class do it's thing so that
     * the rest of the location framework keeps working.
     */
    override fun setLocation(inLocation: LatLng) {
        val tile = TileHelper.getTileForLocation(inLocation)

        // If the tiles don't match and we have a tileValue to compare against then that means we have a significant move
        // Since alerts depend on tile the Feed Manager must be invalidated to details about the tile.
        tileValue?.takeIf { tile != it }?.also {
            // A tile change clears the in-progress flag so the next refresh reads alerts for the
            // new tile. Any read already underway is only logged.
            if (StrikeTracker.hasStrike) {
                DebugHelper.log("Lightning Feed feed invalidated while refresh in progress.")
            }
            StrikeTracker.hasStrike = false
        }
        tileValue = tile
        // Delegate to super to keep the rest of the location framework updating.
        super.setLocation(inLocation)
    }
}
