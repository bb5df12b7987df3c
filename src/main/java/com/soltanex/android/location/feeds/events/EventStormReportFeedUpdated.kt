/*
 * Posts a tile-tagged update event for a StormReportFeed, built on EventLocationFeedUpdated so
 * subscribers can filter with isForTile.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.location.LocationFeed
import com.soltanex.android.location.feeds.location.StormReportFeed

class EventStormReportFeedUpdated private constructor(mFeed: LocationFeed, mTile: String) :
    EventLocationFeedUpdated(mFeed, mTile) {
    /**
     * The cast assumes the posted feed is a StormReportFeed; since postEvent accepts any
     * LocationFeed, another type throws ClassCastException here.
     */
    fun feed(): StormReportFeed {
        return this.mFeed as StormReportFeed
    }

    companion object {
        fun postEvent(inFeed: LocationFeed, inTile: String) {
            EventBusHelper.getEventBus().post(EventStormReportFeedUpdated(inFeed, inTile))
        }
    }
}
