/*
 * Posts a tile-tagged update event for a MegaFeed, built on EventLocationFeedUpdated so
 * subscribers can filter with isForTile.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.location.LocationFeed
import com.soltanex.android.location.feeds.location.MegaFeed

class EventMegaFeedUpdated private constructor(mFeed: LocationFeed, mTile: String) :
    EventLocationFeedUpdated(mFeed, mTile) {
    /**
     * The cast assumes the posted feed is a MegaFeed; any other LocationFeed passed to postEvent
     * throws ClassCastException here.
     */
    fun feed(): MegaFeed {
        return this.mFeed as MegaFeed
    }

    companion object {
        fun postEvent(inFeed: LocationFeed, inTile: String) {
            EventBusHelper.getEventBus().post(EventMegaFeedUpdated(inFeed, inTile))
        }
    }
}
