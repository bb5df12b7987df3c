package com.soltanex.android.core.events

import com.soltanex.android.utils.helpers.DebugHelper
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.EventBusException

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
     * Registering twice is a no-op instead of the bus's exception, and so is registering an
     * object without @Subscribe methods (some screens register unconditionally).
     */
    fun register(inSubscriber: Any) {
        // Checked first because the bus throws on a second register of the same object.
        if (!eventBus.isRegistered(inSubscriber)) {
            try {
                eventBus.register(inSubscriber)
            } catch (e: EventBusException) {
                DebugHelper.logWarn("EventBusHelper", e.message ?: "register failed")
            }
        }
    }

    fun unregister(inSubscriber: Any) {
        if (eventBus.isRegistered(inSubscriber)) {
            // Guarded so an object that was never registered is skipped.
            eventBus.unregister(inSubscriber)
        }
    }

    fun <T> getSticky(inEventType: Class<T>): T? {
        // Null when no sticky event of that type is held.
        return eventBus.getStickyEvent(inEventType)
    }

    fun clearSticky(inEvent: Any) {
        eventBus.removeStickyEvent(inEvent)
    }
}
