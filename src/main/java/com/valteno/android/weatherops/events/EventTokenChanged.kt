/*
 * Posts a new instance of this field-less event class on the shared bus.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventTokenChanged {
    companion object {
        fun post() {
            EventBusHelper.getEventBus().post(EventTokenChanged())
        }
    }
}
