package com.soltanex.android.location.feeds.location

import app.weather.AlertListResponseHandler
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.push.PushManager

/**
 * The active alerts for a tile. The list is fetched through PushManager; AlertListResponseHandler
 * and AlertParseTask fill [feedItems] and post EventLocationAlertFeedUpdated.
 */
class LocationAlertFeed(inLocation: LatLng) : LocationFeed(inLocation) {

    val feedItems: ArrayList<Alert> = ArrayList()

    val feedItemsCount: Int
        get() = feedItems.size

    /**
     * The highest level among the alerts, CLEAR when there are none.
     */
    val maxAlertLevel: Alert.EnumAlertLevel
        get() = feedItems.maxByOrNull { it.alertLevel().value }?.alertLevel() ?: Alert.EnumAlertLevel.CLEAR

    /**
     * Left empty because refresh fetches through PushManager, not through the feed's own request.
     */
    override fun requestUrlString(): String? = null
    override fun requestParameters(): Map<String, String>? = null
    override fun parseObject(inData: Any?, inError: String?) = Unit

    override fun refresh(inForceRefresh: Boolean) {
        // One request at a time, and only when forced or the interval has passed.
        if (mStatus == EnumFeedStatus.LOADING) return
        if (!inForceRefresh && !shouldUpdate()) return

        // Set before the call, so a refresh made while the request runs returns at the LOADING
        // check.
        mStatus = EnumFeedStatus.LOADING
        PushManager.getAlertListForTileId(tile(), AlertListResponseHandler(this))
    }
}
