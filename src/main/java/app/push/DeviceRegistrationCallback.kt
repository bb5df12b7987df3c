package app.push

import com.soltanex.android.push.PushManager
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Callback for registration with the push notification.
 * Kind 0 saves the instance ID and takes the deviceID from the push api; other kinds clear the deviceID.
 */
internal class DeviceRegistrationCallback(private val manager: PushManager,
                                          private val callback: ((JsonObject?, IOException?) -> Unit)?,
                                          private val kind: Int) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(resp: JsonObject?, e: IOException?) {
        // The deviceID is taken only after the instance ID is saved, and the caller's callback
        // runs after the update on both paths.
        if (kind == 0) {
            // save the current instance id
            val instanceID = PushManager.getInstanceId()

            // then take the device id from the push api
            PushManager.saveInstanceId(instanceID)
            manager.deviceId = PushManager.mPushApi.deviceId
        } else {
            // Every kind other than 0 clears the deviceID, even when the response carries no
            // error.
            manager.deviceId = null
        }
        // The response and error are passed on unchanged, whatever the kind.
        callback?.invoke(resp, e)
    }
}
