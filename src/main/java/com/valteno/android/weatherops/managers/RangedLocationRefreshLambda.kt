/*
 * Refreshes the manager's ranged locations from a JSON response. When the array is present it
 * replaces manager.rangedLocations before the optional callback runs. Otherwise the existing list
 * is reported along with the error.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.utils.extensions.arrayForKey
import com.google.gson.JsonObject
import java.io.IOException

class RangedLocationRefreshLambda(
    private val callback: ((List<RangedLocation>, IOException?) -> Unit?)?,
    private val manager: RangedLocationManager) : Function2<JsonObject, IOException?, Unit> {
    override fun invoke(p1: JsonObject, p2: IOException?) {
            (p1.arrayForKey("rangedLocations")).let {
                if (it == null) {
                    callback?.invoke(manager.rangedLocations, p2)
                } else {
                    RangedLocationSerializer.deserializeArray(it).run {
                        manager.rangedLocations = this
                        callback?.invoke(this, p2)
                    }
                }
            }

    }
}
