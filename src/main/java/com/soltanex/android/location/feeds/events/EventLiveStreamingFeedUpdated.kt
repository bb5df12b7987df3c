/*
 * Posts an event carrying a LiveStreamingFeed to the shared event bus; only postEvent can
 * construct it, and subscribers read the feed through feed().
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.media.LiveStreamingFeed

class EventLiveStreamingFeedUpdated private constructor(private val feed: LiveStreamingFeed) {
    fun feed(): LiveStreamingFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: LiveStreamingFeed) {
            EventBusHelper.getEventBus().post(EventLiveStreamingFeedUpdated(inFeed))
        }
    }
}
