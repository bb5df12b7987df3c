/*
 * Posts a new, field-less instance of this event class through the shared event bus.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventSharedLocationEventFeedUpdated {
    companion object {
        fun post() {
            EventBusHelper.getEventBus().post(EventSharedLocationEventFeedUpdated())
        }
    }
}
