/*
 * Gathers location IDs from a registration response into locationIds, then creates one ranged
 * location per ID. Each ID gets its own LocationResultCallback, and all of them share one results
 * object and one pending list, so the results are reported together.
 */
package app.push

import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Callback for location registration
 */

internal class LocationRegistrationCallback(
        private val locationIds: ArrayList<String>,
        private val minRange: Number,
        private val maxRange: Number,
        private val type: String,
        private val types: JsonArray?,
        private val callback: ((JsonObject?, IOException?) -> Unit)?) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(resp: JsonObject?, e: IOException?) {
        if (e == null) {
            // Without a locations array nothing is added, and elements that yield no object or no
            // string id are skipped.
            resp.arrayForKey("locations")?.forEach { element ->
                val ltn = element.asJsonObjectNullable()
                ltn?.let {
                    it.stringForKey("id")?.let { id ->
                        locationIds.add(id)
                    }
                }
            }

            // pending is a copy, so each LocationResultCallback removes its own ID from it while
            // this loop still walks locationIds. With IDs a and b, results go out after the second
            // response arrives.
            val pending = ArrayList(locationIds)
            val results = JsonObject()

            // An empty ID list starts no requests, so the callback is called directly with the
            // empty results. On an error the callback receives the error.
            if (locationIds.isEmpty()) {
                callback?.invoke(results, null)
            }
            locationIds.forEach { locationId ->
                PushManager.createRangedLocation(locationId, minRange, maxRange, type, types, LocationResultCallback(results, locationId, pending, callback))
            }
        } else {
            callback?.invoke(null, e)
        }
    }
}
