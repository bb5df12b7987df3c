/*
 * Wraps a FacebookFeed in an event posted once on the shared event bus. The private constructor
 * makes postEvent the only way to create one, and subscribers read the feed through feed().
 */
package com.soltanex.android.common.events

import com.soltanex.android.common.social.FacebookFeed
import com.soltanex.android.core.events.EventBusHelper

class EventFacebookFeedUpdated private constructor(private val feed: FacebookFeed) {
    fun feed(): FacebookFeed {
        return feed
    }

    companion object {
        fun postEvent(inFeed: FacebookFeed) {
            val ev = EventFacebookFeedUpdated(inFeed)
            EventBusHelper.getEventBus().post(ev)
        }
    }
}
