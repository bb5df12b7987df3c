/*
 * Observer that passes an Event's content to the callback only on its first read, skipping handled
 * or null content.
 */
package com.soltanex.android.utils.events

import androidx.lifecycle.Observer

class EventObserver<T>(private val onEventUnhandledContent: (T) -> Unit) : Observer<Event<T>> {

    override fun onChanged(value: Event<T>) {
        val unhandledContent = value.unhandledContent()
        if (unhandledContent != null) onEventUnhandledContent(unhandledContent)
    }
}
