/*
 * Wraps a value for one-time delivery: content() marks it handled, after which unhandledContent()
 * returns null.
 */
package com.soltanex.android.utils.events

open class Event<out T>(private val content: T) {

    var handled = false

    fun content(): T {
        handled = true
        return content
    }

    fun unhandledContent(): T? {
        return if (handled) null else content()
    }
}
