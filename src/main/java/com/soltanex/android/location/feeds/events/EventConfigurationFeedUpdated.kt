/*
 * Posts an event holding a ConfigurationFeed together with a JsonObject to the shared event bus;
 * subscribers read both back through data() and feed(), and only postEvent builds one.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.ConfigurationFeed
import com.google.gson.JsonObject

class EventConfigurationFeedUpdated private constructor(
    private val feed: ConfigurationFeed,
    private val data: JsonObject
) {
    fun data(): JsonObject {
        return this.data
    }

    fun feed(): ConfigurationFeed {
        return this.feed
    }

    companion object {
        fun postEvent(inFeed: ConfigurationFeed, inData: JsonObject) {
            EventBusHelper.getEventBus().post(EventConfigurationFeedUpdated(inFeed, inData))
        }
    }
}
