package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

/** Sent when there is a change to the authentication state of the app */
class EventAuthenticationChanged(private val mAuthenticated: Boolean) {
    fun authenticated(): Boolean {
        return mAuthenticated
    }

    companion object {
        fun post(inAuthenticated: Boolean) {
            EventBusHelper.getEventBus().post(EventAuthenticationChanged(inAuthenticated))
        }
    }
}
