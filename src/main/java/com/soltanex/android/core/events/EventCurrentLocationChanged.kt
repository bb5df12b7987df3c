package com.soltanex.android.core.events

import com.soltanex.android.core.extras.LatLng

/**
 * The position may be null, and the event is still posted so subscribers learn it was cleared.
 */
class EventCurrentLocationChanged private constructor(private val latLng: LatLng?) {
    fun latLng(): LatLng? {
        return this.latLng
    }

    companion object {
        /**
         * Not sticky: a subscriber registering later does not get the current position.
         */
        fun postEvent(inLatLng: LatLng?) {
            EventBusHelper.getEventBus().post(EventCurrentLocationChanged(inLatLng))
        }
    }
}
