/*
 * Posts a tile-tagged update event for a LocationAlertFeed, built on EventLocationFeedUpdated so
 * subscribers can filter with isForTile.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.location.LocationAlertFeed
import com.soltanex.android.location.feeds.location.LocationFeed

class EventLocationAlertFeedUpdated private constructor(mFeed: LocationFeed, mTile: String) :
    EventLocationFeedUpdated(mFeed, mTile) {
    /**
     * The cast assumes the posted feed is a LocationAlertFeed; since postEvent accepts any
     * LocationFeed, another type throws ClassCastException here.
     */
    fun feed(): LocationAlertFeed {
        return this.mFeed as LocationAlertFeed
    }

    companion object {
        fun postEvent(inFeed: LocationFeed, inTile: String) {
            EventBusHelper.getEventBus().post(EventLocationAlertFeedUpdated(inFeed, inTile))
        }
    }
}
