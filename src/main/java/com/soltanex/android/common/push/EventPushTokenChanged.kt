/*
 * Announces a new push token on the shared event bus; FirebasePushService posts it from
 * onNewToken.
 */
package com.soltanex.android.common.push

import com.soltanex.android.core.events.EventBusHelper

class EventPushTokenChanged(val pushToken: String) {

    companion object {
        fun postEvent(pushToken: String) {
            val ev = EventPushTokenChanged(pushToken)
            EventBusHelper.getEventBus().post(ev)
        }
    }
}
