/*
 * Wraps an Android Bundle of extras in an event instance and posts it on the shared event bus.
 */
package com.valteno.android.weatherops.events

import android.os.Bundle
import com.soltanex.android.core.events.EventBusHelper

class EventWxOpsSessionPresentSignOn(val extras: Bundle) {
    companion object {
        fun post(extras: Bundle) {
            EventBusHelper.getEventBus().post(EventWxOpsSessionPresentSignOn(extras))
        }
    }
}
