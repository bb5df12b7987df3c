package tasks

import com.valteno.android.weatherops.authentication.SSOAuthSession

/**
 * Runs half a second after SSOAuthSession handled a response (kind 8): once the session's
 * callback has run, the session lets go of whatever was still observing it.
 */
class DeleteObserversTask(val kind: Int) : Runnable {
    override fun run() {
        // Every instance, whatever its kind, clears all of the session's observers.
        SSOAuthSession.deleteObservers()
    }
}
