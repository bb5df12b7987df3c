/*
 * Wraps an RssFeed in an event and posts it on the shared event bus, so subscribers read the
 * updated feed through feed().
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.media.RssFeed

class EventRssFeedUpdated private constructor(private val feed: RssFeed) {
    fun feed(): RssFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: RssFeed) {
            EventBusHelper.getEventBus().post(EventRssFeedUpdated(inFeed))
        }
    }
}
