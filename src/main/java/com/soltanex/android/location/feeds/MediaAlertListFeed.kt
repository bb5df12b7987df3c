/*
 * Holds the active media alerts, fetched through PushManager rather than a URL, which is why
 * requestUrlString and requestParameters return null. refresh applies the loading and interval
 * checks, marks the feed LOADING and hands a MediaAlertListFeedCallback to PushManager.
 * parseObject rebuilds mFeedItems from the response's "active_alerts" array and posts
 * EventMediaAlertListFeedUpdated.
 */
package com.soltanex.android.location.feeds

import com.soltanex.android.location.feeds.events.EventMediaAlertListFeedUpdated
import com.soltanex.android.location.feeds.media.MediaFeed
import com.soltanex.android.location.feeds.model.mediaalert.MediaAlertItem
import com.soltanex.android.location.feeds.model.mediaalert.MediaAlertSerializer
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.google.gson.JsonObject

/**
 * Feed of the active media alerts.
 */
class MediaAlertListFeed : MediaFeed() {

    override fun requestUrlString(): String? { return null }

    override fun requestParameters(): HashMap<String, String>? { return null }

    override fun parseObject(inData: Any?, inError: String?) {
        // Null data returns before the clear, so the previous items stay and no event is posted.
        if (inData == null) { return }

        val list = ArrayList<MediaAlertItem>()

        mFeedItems.clear()

        // Pull the active alerts out of the response
        val objects = (inData as? JsonObject).arrayForKey( "active_alerts" )

        // With no array, or nothing deserialized, the items stay cleared and the event is still
        // posted with an empty list.
        if ( objects != null ) {
            val alerts = MediaAlertSerializer.deserializeArray( objects )

            if (alerts != null) {
                for (alert in alerts) {
                    list.add(alert)
                }
            }
        }

        mFeedItems.addAll(list)

        EventMediaAlertListFeedUpdated.postEvent(this)
    }

    override fun refresh( inForceRefresh: Boolean ) {
        // If we're already loading, don't try again until we're done.
        if ((mStatus != null && mStatus == EnumFeedStatus.LOADING)) { return }

        // Should we stop now?
        if ( !inForceRefresh && !this.shouldUpdate() ) { return }

        mStatus = EnumFeedStatus.LOADING

        PushManager.getCustomAlertList(MediaAlertListFeedCallback(this))
    }

    companion object
}
