/*
 * Posts a new instance of this field-less event on the shared bus through its sticky posting call.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventCloseAppRequested
 {
    companion object {
        fun postStickyEvent() {
            EventBusHelper.getEventBus().postSticky(EventCloseAppRequested())
        }
    }
}
