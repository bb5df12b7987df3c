package com.soltanex.android.core.events

import org.greenrobot.eventbus.EventBus

/**
 * Thin wrapper over the default EventBus, so every part of the program posts and subscribes on
 * the same bus.
 */
object EventBusHelper {

    val eventBus: EventBus
        @JvmName("eventBus") get() = EventBus.getDefault()

    fun getEventBus(): EventBus {
        return eventBus
    }

    /**
     * Registering twice is a no-op instead of the bus's exception.
     */
    fun register(inSubscriber: Any) {
        if (!eventBus.isRegistered(inSubscriber)) {
            eventBus.register(inSubscriber)
        }
    }

    fun unregister(inSubscriber: Any) {
        if (eventBus.isRegistered(inSubscriber)) {
            eventBus.unregister(inSubscriber)
        }
    }

    fun <T> getSticky(inEventType: Class<T>): T? {
        return eventBus.getStickyEvent(inEventType)
    }

    fun clearSticky(inEvent: Any) {
        eventBus.removeStickyEvent(inEvent)
    }
}
