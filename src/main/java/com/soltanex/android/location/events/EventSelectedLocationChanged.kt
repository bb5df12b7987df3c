/*
 * Carries a possibly null selected Location on the shared event bus; only postEvent constructs it,
 * and subscribers read the value back through selectedLocation.
 */
package com.soltanex.android.location.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.Location

/**
 * An event to indicate that something changed
 */
class EventSelectedLocationChanged private constructor(private val location: Location?) {

    fun selectedLocation(): Location? {
        return this.location
    }

    companion object {
        fun postEvent(inLocation: Location?) {
            val event = EventSelectedLocationChanged(inLocation)

            EventBusHelper.eventBus.post(event)
        }
    }
}
