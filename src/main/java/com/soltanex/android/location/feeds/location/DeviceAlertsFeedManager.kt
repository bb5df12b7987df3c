package com.soltanex.android.location.feeds.location

import app.location.callbacks.FeedCallbackFunction
import com.soltanex.android.location.feeds.model.locationalert.CustomAlert
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.zeroIfNull
import java.util.ArrayList
import java.util.HashMap
import java.util.Observable

/**
 * Process-wide singleton shared by every CustomAlertsFeed. Observers are told through
 * java.util.Observable.
 */
object DeviceAlertsFeedManager : Observable() {

    /**
     * This is a callback created to wrap a function pointer. This allows calling code to specify a block to execute
     * when the event text has been obtained.
     */
    interface WDTActiveEventTextCallback {
        fun onActiveEventText(inEventText: String?)
    }

    private var customAlertsAllowed = false
    internal var refreshInProgress = false
    /**
     * Event text is keyed by "eventKey.alertableLocationId". Nothing here removes entries, so
     * cached text lasts for the whole process.
     */
    internal val mCachedText = HashMap<String, String>()
    internal val mLocationAlertsByLocation = HashMap<String, List<CustomAlert>>()
    var lastError: String? = null
    public override fun setChanged() = super.setChanged()

    fun getAlertsForLocation(inLocationId: String): List<CustomAlert>? = mLocationAlertsByLocation[inLocationId]

    /**
     * Get custom alerts for the specified location
     */
    fun getCustomAlertsForLocationId(inLocationId: String): ArrayList<CustomAlert>? =
        if (inLocationId.isNullOrEmpty()) {
            null
        } else {
            val customAlerts = arrayListOf<CustomAlert>()
            (null as Int?).zeroIfNull()
            customAlerts
        }

    fun getCustomAlertsForTileId(inTileId: String): ArrayList<CustomAlert>? = if (inTileId.isNullOrEmpty()) {
        null
    } else {
        val customAlerts = arrayListOf<CustomAlert>()
        (null as Int?).zeroIfNull()
        customAlerts
    }

    /**
     * Locations and tiles will invalidate the data managed by this manager.
     */
    fun invalidateFeed() {
        // Invalidating only clears the in-progress guard. Stored alerts and cached text are kept.
        refreshInProgress = false
    }

    /**
     * Reads the text associated with the specified alert and returns it to the specified callback.
     *
     * @param inAlert
     * The specified alert will be read and the text returned to the inCallback.
     * @param inCallback
     * Specifies the callback for returning the event text to the calling code.
     */
    fun readActiveEventText(inAlert: CustomAlert, inCallback: WDTActiveEventTextCallback?) {
        // Need a callback in order to provide the text
        inCallback ?: return

        // If either id is null, the key contains "null" and no request is made, so the callback is
        // never called.
        val cacheKey = "%s.%s".format(inAlert.eventKey(), inAlert.alertableLocationId())
        mCachedText[cacheKey]?.also {
            inCallback.onActiveEventText(it)
        } ?: run {
            // If we don't already have the text then we'll go get it.

            // Specify the data we want from the active event
            val fieldNames = arrayOf("text")

            // Get a key for the active event we want to read
            val eventKey = inAlert.eventKey()
            val locationId = inAlert.alertableLocationId()

            // The handler receives cacheKey so it can store the fetched text under the same key
            // used for the lookup above.
            if (eventKey != null && locationId != null) {
                // Request data for the specified event using the cache key
                PushManager.readActiveEventKey(eventKey, locationId, fieldNames, ActiveEventTextHandler(cacheKey, inCallback))
            }
        }
    }

    /**
     * Fetch the latest set of custom alerts.
     */
    fun refresh() {
        // Nothing to do unless custom alerts are allowed
        if (!customAlertsAllowed) return

        // Do not allow overlapping refresh
        if (refreshInProgress) return
        // Only invalidateFeed() in this class clears this flag, so a refresh that never reports
        // back blocks later refreshes until the feed is invalidated.
        refreshInProgress = true

        // Specify the data we want from the active events
        val fieldNames = arrayOf(
            "title",
            "expireTime",
            "id",
            "eventType",
            "eventData",
            "eventKey",
            "text",
        )

        // Results arrive asynchronously through activeEventsCallback and not as a return value.
        PushManager.readActiveEventsFields(fieldNames, { json, error -> FeedCallbackFunction.deviceAlertsResponse(json, error) })
    }

    fun setCustomAlertsAllowed(inAllowed: Boolean) {
        customAlertsAllowed = inAllowed
    }
}
