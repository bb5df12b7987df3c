/*
 * Posts a fresh instance of this empty event class on the shared event bus.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventRangedLocationsUpdated {
    companion object {
        fun post() {
            EventBusHelper.getEventBus().post(EventRangedLocationsUpdated())
        }
    }
}
