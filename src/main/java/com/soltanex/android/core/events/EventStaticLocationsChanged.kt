package com.soltanex.android.core.events

/**
 * Carries nothing; subscribers read the saved locations again from LocationManager.
 */
class EventStaticLocationsChanged private constructor() {

    companion object {
        fun postEvent() {
            // Each post sends a new empty instance; no data tells the changes apart.
            EventBusHelper.getEventBus().post(EventStaticLocationsChanged())
        }
    }
}
