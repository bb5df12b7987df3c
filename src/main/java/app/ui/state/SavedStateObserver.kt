/*
 * Sets the registry's f flag to true on ON_START and to false on ON_STOP, and leaves it unchanged
 * for every other lifecycle event.
 */
package app.ui.state

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

class SavedStateObserver(private val registry: SavedStateRegistry) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        if (event == Lifecycle.Event.ON_START) registry.f = true else if (event == Lifecycle.Event.ON_STOP) registry.f =
            false
    }
}
