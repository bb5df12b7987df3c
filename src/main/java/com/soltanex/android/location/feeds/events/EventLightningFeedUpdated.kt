/*
 * Posts a tile-tagged update event for a LightningFeed, built on EventLocationFeedUpdated so
 * subscribers can filter with isForTile.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.location.LightningFeed
import com.soltanex.android.location.feeds.location.LocationFeed

class EventLightningFeedUpdated private constructor(mFeed: LocationFeed, mTile: String) :
    EventLocationFeedUpdated(mFeed, mTile) {
    /**
     * The cast assumes the posted feed is a LightningFeed; any other LocationFeed passed to
     * postEvent throws ClassCastException here.
     */
    fun feed(): LightningFeed {
        return this.mFeed as LightningFeed
    }

    companion object {
        fun postEvent(inFeed: LocationFeed, inTile: String) {
            EventBusHelper.getEventBus().post(EventLightningFeedUpdated(inFeed, inTile))
        }
    }
}
