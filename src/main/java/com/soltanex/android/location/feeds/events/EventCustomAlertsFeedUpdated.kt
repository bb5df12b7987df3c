/*
 * Posts a tile-tagged update event for a CustomAlertsFeed, built on EventLocationFeedUpdated so
 * subscribers can filter with isForTile.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.location.CustomAlertsFeed
import com.soltanex.android.location.feeds.location.LocationFeed

class EventCustomAlertsFeedUpdated private constructor(mFeed: LocationFeed, mTile: String) :
    EventLocationFeedUpdated(mFeed, mTile) {
    /**
     * The cast assumes the posted feed is a CustomAlertsFeed; since postEvent accepts any
     * LocationFeed, another type throws ClassCastException here.
     */
    fun feed(): CustomAlertsFeed {
        return this.mFeed as CustomAlertsFeed
    }

    companion object {
        fun postEvent(inFeed: LocationFeed, inTile: String) {
            EventBusHelper.getEventBus().post(EventCustomAlertsFeedUpdated(inFeed, inTile))
        }
    }
}
