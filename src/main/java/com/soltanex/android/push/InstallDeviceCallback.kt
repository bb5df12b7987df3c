/*
 * Handles the result of a device install request by saving the outcome in PushPreferences and then
 * passing it to the optional caller callback. Passing true to UrlCallback makes both handlers
 * below run through the main-thread handler.
 */
package com.soltanex.android.push

import app.push.logFormatted
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.toJsonObjectValue
import com.google.gson.JsonObject
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

class InstallDeviceCallback(
    private val tile: String,
    private val key: String,
    private val callback: ((response: JsonObject?, error: IOException?) -> Unit)?,
    private val api: PushApi
) : UrlCallback(true) {

    /**
     * Logs only in verbose mode. A 404 response still sets PUSH_DEVICE_CREATED to true before the
     * error reaches the caller, while other failures leave that flag unchanged.
     */
    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        if (api.verbose) {
            val message = exception.localizedMessage
            arrayOf<Any?>(message).logFormatted(1, "INSTALL DEVICE ERROR: %s", api.verboseTag)
        }
        if (response?.code == 404) {
            PushPreferences.setBooleanForKey(true, "PUSH_DEVICE_CREATED")
            PushPreferences.synchronize()
        }
        callback?.invoke(null, exception)
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        // Kotlin decodes the bytes as UTF-8. The raw text is stored under the caller's key and the
        // caller receives the parsed object. All preferences are set before synchronize, and
        // synchronize runs before the callback.
        val jsonString = String(data)
        val json = jsonString.toJsonObjectValue()

        PushPreferences.setStringForKey(tile, "PUSH_LAST_TILE")
        PushPreferences.setStringForKey(jsonString, key)
        PushPreferences.setBooleanForKey(true, "PUSH_DEVICE_CREATED")
        PushPreferences.synchronize()

        callback?.invoke(json, null)
    }
}
