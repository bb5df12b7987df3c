package com.soltanex.android.core.events

/**
 * Tells subscribers whether the device's location services are switched on.
 */
class EventLocationServicesChanged private constructor(private val enabled: Boolean) {
    fun enabled(): Boolean {
        return this.enabled
    }

    companion object {
        /**
         * Not sticky: a subscriber registering later does not receive it.
         */
        fun postEvent(inEnabled: Boolean) {
            EventBusHelper.getEventBus().post(EventLocationServicesChanged(inEnabled))
        }
    }
}
