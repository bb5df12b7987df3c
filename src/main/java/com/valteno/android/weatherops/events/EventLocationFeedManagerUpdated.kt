/*
 * Posts a fresh, field-less instance of this event class on the shared event bus.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventLocationFeedManagerUpdated {
    companion object {
        fun post() {
            EventBusHelper.getEventBus().post(EventLocationFeedManagerUpdated())
        }
    }
}
