/*
 * Handles the device registration reply. On success, with a listener set, it saves API version
 * "3", requests types using the listener's default alert types, creates a server location for each
 * named default location, then calls onDeviceRegistered. Otherwise it schedules mRetryMakeDevice
 * and doubles defaultRetryDelay.
 */
package com.soltanex.android.push

import app.push.TypesUpdateCallback
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import java.io.IOException

internal object RegisterDeviceCallback : (JsonObject?, IOException?) -> Unit {

    override fun invoke(result: JsonObject?, error: IOException?) {
        // A missing listener takes the retry path, just like a network error.
        if (error == null && PushManager.listener != null) {
            PushPreferences.setStringForKey(
                "3",
                "WDT_PUSH_API_VERSION"
            )
            PushPreferences.synchronize()
            // Default locations are created only when defaultAlertTypes is non-null.
            PushManager.listener?.defaultAlertTypes()?.let {
                PushManager.mPushApi.readTypes(
                    TypesUpdateCallback(
                        it,
                        0
                    )
                )
                PushManager.listener?.defaultAlertLocations()?.forEach {
                    it.asJsonObjectNullable()?.let {
                        val name = it.stringForKey("name")
                        // A supplied tileName wins. Otherwise the tile is computed from the
                        // coordinates, with -80.0 used for a missing latitude or longitude.
                        val tileName = it.stringForKey("tileName")
                            ?: TileHelper.getTileForLocation(
                                LatLng(
                                    it.doubleForKey("latitude") ?: -80.0,
                                    it.doubleForKey("longitude") ?: -80.0
                                )
                            )
                        // Entries without a name create no location.
                        name?.let {
                            val location = JsonObject()
                            location.addProperty("name", name)
                            location.addProperty("tileName", tileName)
                            PushManager.mPushApi.createLocation(location, null)
                        }
                    }
                }
            }
            PushManager.listener?.onDeviceRegistered()
        } else {
            // The first retry waits the current delay, and later retries wait twice as long each
            // time. For example, 500 ms becomes 1000 ms.
            PushHelper.mainThreadHandler.postDelayed(PushManager.mRetryMakeDevice, PushManager.defaultRetryDelay.toLong())
            PushManager.defaultRetryDelay *= 2
        }
    }
}
