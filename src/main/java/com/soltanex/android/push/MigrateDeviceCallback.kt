/*
 * Handles the reply to a device migration request. On success it saves API version "3", applies it
 * and notifies the listener; on failure it schedules a retry with a growing delay. pushTokenLock
 * is released on both paths.
 */
package com.soltanex.android.push

import com.google.gson.JsonObject
import java.io.IOException

internal object MigrateDeviceCallback : (JsonObject?, IOException?) -> Unit {

    override fun invoke(result: JsonObject?, error: IOException?) {
        if (error == null) {
            PushPreferences.setStringForKey(
                "3",
                "WDT_PUSH_API_VERSION"
            )
            PushPreferences.synchronize()
            PushManager.listener?.onDeviceMigrated()
        } else {
            // The retry runs after retryDelay plus 2 milliseconds, and then the delay doubles. For
            // example, 1000 gives a wait of 1002 ms, and the next failure waits 2002 ms.
            PushHelper.mainThreadHandler.postDelayed(PushManager.mRetryMigrateDevice, (PushManager.retryDelay + 2).toLong())
            PushManager.retryDelay *= 2
        }
        PushManager.pushTokenLock.release()
    }
}
