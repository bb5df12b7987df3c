/*
 * Only when the incoming call succeeds, clears the stored device ID, sets the push token and asks
 * the push API to create a device. The device gets the locations from deviceInfo and the given
 * types, and the reply is handed to MultiModeCallback in mode 1.
 */
package app.push

import app.location.callbacks.MultiModeCallback
import com.soltanex.android.push.PushManager
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Sets the push token and creates the device with the given locations and types
 */
internal class MultiStepCallback(private val manager: PushManager,
                                  private val token: String?,
                                  private val deviceInfo: JsonObject?,
                                  private val types: JsonArray?) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(resp: JsonObject?, e: IOException?) {
        if (e == null) {
            manager.deviceId = null
            PushManager.mPushApi.pushToken = token
            // When deviceInfo is null the locations are null, and createDevice still runs.
            val locations: JsonArray? = deviceInfo?.getAsJsonArray("locations")
            PushManager.mPushApi.createDevice(MultiModeCallback(manager, 1, locations, types))
        }
    }
}
