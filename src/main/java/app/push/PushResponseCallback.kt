package app.push

import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.push.PushManager
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Handle push response
 */

internal class PushResponseCallback(private val push: PushManager) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(resp: JsonObject?, e: IOException?) {
        // When the response has no deviceID, the current ID is kept.
        if (e == null) {
            resp.stringForKey("deviceID")?.let {
                push.deviceId = it
            }
        } else {
            // Any error leads to an attempt to create the device.
            PushManager.createDeviceIfMissing()
        }
    }
}
