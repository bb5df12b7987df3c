package com.soltanex.android.location

import android.app.IntentService
import android.content.Intent
import androidx.activity.PurgeTask
import app.dispatch.CallbackDispatcher

/** Service that purges locations from manager and storage. */
class PurgeLocationsService : IntentService("PurgeLocationsService") {

    companion object {
        @Suppress("unused")
        private const val DEFAULT_STATE = 0
    }

    // Lock used to wait for the purge thread to finish
    private val lock = Object()

    /** Releases the thread waiting for the purge to finish. */
    internal fun finishProcessing() {
        // notify must be called while holding the monitor of lock, or it throws
        // IllegalMonitorStateException.
        synchronized(lock) {
            lock.notify()
        }
    }

    /**
     * Removes the last static location. Once no static locations are left, the thread notification
     * is released so that the service can finish.
     */
    internal fun purgeNextLocation() {
        // The count is read before the list, and locations are removed from the end one at a time.
        // Each removal reports back through the dispatcher.
        val staticLocationsCount = LocationManager.getStaticLocationsCount()
        if (staticLocationsCount > 0) {
            val locations: List<Location> = LocationManager.staticLocations
            LocationManager.removeLocation(locations[staticLocationsCount - 1],
                CallbackDispatcher(
                    this,
                    4
                )::onBooleanResult
            )
        } else {
            // With no static locations left, the waiting onHandleIntent is released.
            synchronized(lock) {
                // Once purge is done we notify the thread to let the service finish
                lock.notify()
            }
        }
    }

    /** The last removal succeeded, so the next location is purged. */
    internal fun continueProcessing() {
        purgeNextLocation()
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * This blocks the service worker thread until a notify on lock, so the purge finishes before
     * the intent is done.
     */
    override fun onHandleIntent(inIntent: Intent?) {
        val task = PurgeTask(
            this,
            16
        )

        // Trying to purge all locations in storage
        val purgeThread = Thread(task)

        // Now we try to wait to make it a sync operation instead of an async operation.
        synchronized(lock) {
            // Started while holding lock, so its notify cannot run before wait begins.
            purgeThread.start()
            try {
                // wait releases lock while blocked. An interrupt ends the wait early, and the
                // handler returns without the purge having finished.
                lock.wait()
            } catch (_: InterruptedException) {
                // Do Nothing
            }
        }
    }
}
