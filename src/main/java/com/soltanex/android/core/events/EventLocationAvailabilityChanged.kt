/*
 * Delivers a LocationAvailabilityStatus to bus subscribers. Because the constructor is private,
 * instances come only from postEvent, which posts each one at once.
 */
package com.soltanex.android.core.events

import com.soltanex.android.core.location.LocationAvailability.LocationAvailabilityStatus

/**
 * Posted by LocationAvailability when its status changes.
 */
class EventLocationAvailabilityChanged private constructor(val availabilityStatus: LocationAvailabilityStatus) {

    companion object {
        fun postEvent(inStatus: LocationAvailabilityStatus) {
            EventBusHelper.getEventBus().post(EventLocationAvailabilityChanged(inStatus))
        }
    }
}
