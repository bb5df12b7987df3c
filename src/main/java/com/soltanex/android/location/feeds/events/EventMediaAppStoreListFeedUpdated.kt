/*
 * Posts an event carrying a MediaAppStoreListFeed to the shared event bus; the private constructor
 * leaves postEvent as the only creator, and subscribers read the feed through feed().
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.MediaAppStoreListFeed

class EventMediaAppStoreListFeedUpdated private constructor(private val feed: MediaAppStoreListFeed) {
    fun feed(): MediaAppStoreListFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: MediaAppStoreListFeed) {
            EventBusHelper.getEventBus().post(EventMediaAppStoreListFeedUpdated(inFeed))
        }
    }
}
