package app.push

import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.push.PushManager
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Handle push response. Kind 0 reads the device ID back for the PushManager in push; kind 2 follows
 * the ranged locations refresh after a location's ring was deleted, which has already stored the
 * rings, so it does nothing more.
 */

internal class PushResponseCallback(private val push: Any, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(result: Any?, error: Any?) {
        if (kind == 2) return
        val resp = result as JsonObject?
        val e = error as IOException?
        // When the response has no deviceID, the current ID is kept.
        if (e == null) {
            resp.stringForKey("deviceID")?.let {
                (push as PushManager).deviceId = it
            }
        } else {
            // Any error leads to an attempt to create the device.
            PushManager.createDeviceIfMissing()
        }
    }
}
