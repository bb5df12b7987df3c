/*
 * Posts a fresh instance of this field-less event class on the shared event bus.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventDataManagerUpdated {
    companion object {
        fun post() {
            EventBusHelper.getEventBus().post(EventDataManagerUpdated())
        }
    }
}
