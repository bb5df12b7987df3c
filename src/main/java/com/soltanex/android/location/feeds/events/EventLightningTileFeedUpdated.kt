/*
 * Posts an event carrying a LightningTileFeed to the shared event bus; only postEvent can
 * construct it, and subscribers read the feed through feed().
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.location.LightningTileFeed

class EventLightningTileFeedUpdated private constructor(private val feed: LightningTileFeed) {
    fun feed(): LightningTileFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: LightningTileFeed) {
            EventBusHelper.getEventBus().post(EventLightningTileFeedUpdated(inFeed))
        }
    }
}
