/*
 * Wraps a new access token string in an event instance and posts it on the shared event bus.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventAccessTokenChanged(val accessToken: String) {
    companion object {
        fun post(accessToken: String) {
            EventBusHelper.getEventBus().post(EventAccessTokenChanged(accessToken))
        }
    }
}
