/*
 * Carries a push alert and an optional location as a sticky bus event. postStickyEvent stores it
 * so subscribers that register later still receive it, stickyEvent reads the current one or null,
 * and it stays on the bus until cleared.
 */
package com.soltanex.android.common.events

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.Location
import com.soltanex.android.push.PushAlert

class EventPushAlertReceived(private val mPushAlert: PushAlert, private val mLocation: Location?) {
    /**
     * Removes whatever sticky event of this class the bus holds, not only this instance.
     */
    fun clearEvent() {
        EventPushAlertReceived.clearStickyEvent()
    }

    fun location(): Location? {
        return mLocation
    }

    fun pushAlert(): PushAlert {
        return mPushAlert
    }

    companion object {
        val stickyEvent: EventPushAlertReceived?
            get() = EventBusHelper.getEventBus().getStickyEvent(EventPushAlertReceived::class.java)

        fun postStickyEvent(inAlert: PushAlert, inLocation: Location?) {
            val ev = EventPushAlertReceived(inAlert, inLocation)
            EventBusHelper.getEventBus().postSticky(ev)
        }

        fun clearStickyEvent() {
            EventBusHelper.getEventBus().removeStickyEvent(EventPushAlertReceived::class.java)
        }
    }
}
