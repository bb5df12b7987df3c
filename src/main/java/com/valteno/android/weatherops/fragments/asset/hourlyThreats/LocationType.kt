/*
 * Holds a location type's slug; fromJson returns null for a null object or a missing slug.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

data class LocationType(
    val slug: String
) {
    companion object {
        fun fromJson(jsonObject: JsonObject?): LocationType? {
            if (jsonObject == null) return null
            val slug = jsonObject.stringForKey("slug") ?: return null
            return LocationType(slug)
        }
    }
}
