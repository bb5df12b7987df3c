/*
 * Forwards Observable updates to a callback while a weakly held owner is still reachable, and
 * unregisters itself on the first update after the owner has been collected.
 */
package com.soltanex.android.core.extras

import java.lang.ref.WeakReference
import java.util.Observable
import java.util.Observer

class WeakObserver(observer: Any) : Observer {

    private var callback: ((Observable, Any?) -> Unit)? = null
    private var observerRef: WeakReference<Any>? = WeakReference(observer)

    fun observe(observable: Observable?, inCallback: (Observable, Any?) -> Unit) {
        // Only the first call with a non-null observable registers; later calls are ignored while
        // a callback is set.
        if (callback != null) return
        if (observable == null) return
        callback = inCallback
        observable.addObserver(this)
    }

    override fun update(observable: Observable, inData: Any?) {
        if (observerRef?.get() == null) {
            observable.deleteObserver(this)
            callback = null
            observerRef = null

        } else {
            callback?.invoke(observable, inData)
        }
    }
}
