/*
 * Carries a title and a message, either of which may be null, and posts a new instance on the
 * shared event bus through either the plain post or the sticky posting call.
 */
package com.valteno.android.weatherops.events

import com.soltanex.android.core.events.EventBusHelper

class EventDisplayLoginDialog(val title : String?, val message : String?)
 {
    companion object {
        fun post(title : String?, message : String?) {
            EventBusHelper.getEventBus().post(EventDisplayLoginDialog(title, message))
        }

        fun postStickyEvent(title : String?, message : String?) {
            EventBusHelper.getEventBus().postSticky(EventDisplayLoginDialog(title, message))
        }
    }
}
