package androidx.activity

import com.soltanex.android.location.PurgeLocationsService

/**
 * Starts PurgeLocationsService's purge on the thread that runs it; [kind] is the tag its caller
 * passes (16).
 */
class PurgeTask(private val service: PurgeLocationsService, private val kind: Int) : Runnable {

    /**
     * Each run purges only the next location, on the thread running it.
     */
    override fun run() {
        service.purgeNextLocation()
    }
}
