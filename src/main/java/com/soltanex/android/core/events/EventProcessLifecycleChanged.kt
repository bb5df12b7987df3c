package com.soltanex.android.core.events

import androidx.lifecycle.Lifecycle

/**
 * Posted when the whole process moves to the foreground (STARTED) or the background (CREATED).
 */
class EventProcessLifecycleChanged private constructor(private val state: Lifecycle.State) {
    fun inForeground(): Boolean {
        // True for STARTED and RESUMED; CREATED or lower means background.
        return this.state.isAtLeast(Lifecycle.State.STARTED)
    }

    companion object {
        fun postEvent(inState: Lifecycle.State) {
            EventBusHelper.getEventBus().post(EventProcessLifecycleChanged(inState))
        }
    }
}
