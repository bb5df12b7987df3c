/*
 * Callback that ignores both the response and any error, and always refreshes the shared locations
 * with the success callback wrapped in AddToDeviceCallback.
 */
package com.valteno.android.weatherops.managers

import com.google.gson.JsonObject
import java.io.IOException

class AddToDeviceRefreshLambda(val assetLocationManager: AssetLocationManager, val callback: AssetLocationManager.SuccessCallback) : Function2<JsonObject?, IOException?, Unit> {

        override fun invoke(data: JsonObject?, error: IOException?) {
            assetLocationManager.refreshSharedLocations(AddToDeviceCallback(callback))            // Refresh the shared locations.
        }
}
