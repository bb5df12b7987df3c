/*
 * Keeps at most one server-sent-events connection and passes each event of type "message", parsed
 * as a JSON object, to the optional listener. startEventSource replaces the connection only for a
 * new non-null URL. stopEventSource closes it and clears the stored URL, so the same URL can then
 * be started again.
 */
package com.soltanex.android.networking

import com.soltanex.android.utils.extensions.toJsonObjectValue
import com.google.gson.JsonObject
import com.tylerjroach.eventsource.EventSource
import com.tylerjroach.eventsource.EventSourceHandler
import com.tylerjroach.eventsource.MessageEvent

class EventSourceController(private val listener: EventSourceListener?) : EventSourceHandler {

    interface EventSourceListener {
        fun onEventSourceMessage(inMessage: JsonObject)
    }

    companion object

    private var eventSource: EventSource? = null
    private var url: String? = null

    // EventSourceHandler
    override fun onConnect() {
    }

    override fun onMessage(inEventType: String, inMessage: MessageEvent) {
        // Any other event type is dropped without notifying the listener.
        when (inEventType) {
            "message" -> {
                val message = inMessage.data.toJsonObjectValue()
                listener?.onEventSourceMessage(message)
            }
        }
    }

    override fun onComment(comment: String) {
    }

    override fun onClosed(inShouldReconnect: Boolean) {
    }

    override fun onError(t: Throwable) {
    }

    fun startEventSource(inUrlSSE: String?) {
        // A null URL, or the URL already connected, returns early and keeps the existing
        // connection rather than reconnecting.
        if ((inUrlSSE == null) || (inUrlSSE == url)) {
            return
        }

        stopEventSource()

        url = inUrlSSE

        val eventSource = EventSource
            .Builder(inUrlSSE)
            .eventHandler(this)
            .build()
        this.eventSource = eventSource
        eventSource?.connect()
    }

    fun stopEventSource() {
        eventSource?.close()
        eventSource = null
        url = null
    }
}
