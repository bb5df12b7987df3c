/*
 * A payload-free one-shot flag: the first hasBeenHandled() call returns false and sets handled;
 * later calls return true.
 */
package com.soltanex.android.utils.events

open class VoidEvent {

    @Suppress("MemberVisibilityCanBePrivate")
    var handled = false

    fun hasBeenHandled(): Boolean {
        return if (handled) {
            true
        } else {
            handled = true
            false
        }
    }
}
