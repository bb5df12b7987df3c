/*
 * Reacts to lifecycle events in one of two modes chosen by kind. With kind 0, it removes a
 * MenuProvider from a MenuHostHelper on ON_DESTROY. With any other kind, it drives a
 * LifecycleController and a Job from the source's current state.
 */
package app.ui.util

import androidx.core.view.MenuHostHelper
import androidx.core.view.MenuProvider
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleController
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.Job

class LifecycleStateObserver(
    private val kind: Int,
    private val target: Any,
    private val payload: Any
) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            0 -> {
                // If target or payload has the wrong type for the chosen kind, the cast throws
                // ClassCastException.
                target as MenuHostHelper
                payload as MenuProvider
                if (event == Lifecycle.Event.ON_DESTROY) target.removeMenuProvider(payload)
            }
            else -> {
                target as LifecycleController
                payload as Job
                if (source.lifecycle.currentState == Lifecycle.State.DESTROYED) {
                    payload.cancel()
                    target.finish()
                } else if (source.lifecycle.currentState.compareTo(target.b) < 0) {
                    target.c.pause()
                } else {
                    target.c.resume()
                }
            }
        }
    }
}
