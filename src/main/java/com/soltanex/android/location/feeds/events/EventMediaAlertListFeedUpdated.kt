/*
 * Posts an event carrying a MediaAlertListFeed to the shared event bus; only postEvent can
 * construct it, and subscribers read the feed through feed().
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.MediaAlertListFeed

class EventMediaAlertListFeedUpdated private constructor(private val feed: MediaAlertListFeed) {
    fun feed(): MediaAlertListFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: MediaAlertListFeed) {
            EventBusHelper.getEventBus().post(EventMediaAlertListFeedUpdated(inFeed))
        }
    }
}
