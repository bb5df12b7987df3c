/*
 * Builds a ranged location from a JSON object, with each field falling back to an empty string,
 * zero or an empty list when its key is missing. createFromJson hands back an instance only when
 * isValid finds every field set.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.utils.extensions.arrayListForKey
import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

/**
 * The private constructor makes callers go through createFromJson.
 */
class RangedLocation private constructor(jsonObject: JsonObject?) {
    var name: String = jsonObject.stringForKey(JSON_NAME) ?: ""
    var id: Int = jsonObject.integerForKey(JSON_ID) ?: 0
    var radius: Double = jsonObject.doubleForKey(JSON_RADIUS) ?: 0.0
    var allClearTimeout: Int = jsonObject.integerForKey(JSON_ALL_CLEAR_TIMEOUT) ?: 0
    var location: String = jsonObject.stringForKey(JSON_LOCATION) ?: ""
    var eventTypes: List<String> = jsonObject.arrayListForKey(JSON_EVENT_TYPES) ?: emptyList()

    var locationID: String = jsonObject.stringForKey(JSON_LOCATION_ID) ?: ""

    companion object {
        const val JSON_NAME = "name"
        const val JSON_ID = "id"
        const val JSON_RADIUS = "radius"
        const val JSON_ALL_CLEAR_TIMEOUT = "allClearTimeout"
        const val JSON_LOCATION = "location"
        const val JSON_EVENT_TYPES = "eventTypes"
        const val JSON_LOCATION_ID = "locationID"

        /**
         * A null json leaves every field at its default, which fails isValid and returns null.
         */
        fun createFromJson(json: JsonObject?): RangedLocation? {
            val itemConfig = RangedLocation(json)
            return if (!itemConfig.isValid()) null else itemConfig
        }
    }

    /**
     * All seven checks must pass. A radius of 0.0 or an empty eventTypes list alone gives false,
     * while negative ids or timeouts pass.
     */
    fun isValid(): Boolean {
        return name.isNotEmpty() && allClearTimeout != 0 && radius != 0.0 && location.isNotEmpty() && eventTypes.isNotEmpty() && locationID.isNotEmpty() && id != 0
    }
}
