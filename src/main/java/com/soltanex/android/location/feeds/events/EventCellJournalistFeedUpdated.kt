/*
 * Posts an event carrying a CellJournalistFeed to the shared event bus; the private constructor
 * leaves postEvent as the only way to create one.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.media.CellJournalistFeed

class EventCellJournalistFeedUpdated private constructor(private val feed: CellJournalistFeed) {
    fun feed(): CellJournalistFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: CellJournalistFeed) {
            EventBusHelper.getEventBus().post(EventCellJournalistFeedUpdated(inFeed))
        }
    }
}
