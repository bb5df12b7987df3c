/*
 * Posts an event carrying a CoxDailyForecastFeed to the shared event bus; the private constructor
 * means such events come only from postEvent, and subscribers get the feed via feed().
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.location.CoxDailyForecastFeed

class EventCoxDailyForecastFeedUpdated private constructor(private val feed: CoxDailyForecastFeed) {
    fun feed(): CoxDailyForecastFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: CoxDailyForecastFeed) {
            EventBusHelper.getEventBus().post(EventCoxDailyForecastFeedUpdated(inFeed))
        }
    }
}
