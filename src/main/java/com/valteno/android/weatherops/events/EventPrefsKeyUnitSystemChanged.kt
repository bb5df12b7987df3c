/*
 * Posts a new instance of this empty event class through the shared event bus.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventPrefsKeyUnitSystemChanged {
    companion object {
        fun post() {
            EventBusHelper.getEventBus().post(EventPrefsKeyUnitSystemChanged())
        }
    }
}
