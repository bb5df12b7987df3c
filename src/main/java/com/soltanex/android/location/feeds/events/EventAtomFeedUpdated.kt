/*
 * Wraps an AtomFeed in an event and posts it on the shared event bus, so subscribers read the
 * updated feed through feed().
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.media.AtomFeed

class EventAtomFeedUpdated private constructor(private val feed: AtomFeed) {
    fun feed(): AtomFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: AtomFeed) {
            EventBusHelper.getEventBus().post(EventAtomFeedUpdated(inFeed))
        }
    }
}
