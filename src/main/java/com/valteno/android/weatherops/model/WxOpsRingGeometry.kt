/*
 * Models one ring geometry feature by keeping the whole feature object and reading geometry and
 * properties from it on each call. The constructor is private, so instances come only from
 * fromJson, which drops features whose geometry type is Point.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

class WxOpsRingGeometry private constructor(private val feature: JsonObject) : WxOpsResponse(feature) {
    companion object {
        /**
         * Returns null for Point geometries, so callers must handle a missing result; any other
         * type value yields an instance.
         */
        fun fromJson(inAssetJson : JsonObject) : WxOpsRingGeometry? {
             // Exclude ring geometries that are just points
            if ("Point" == inAssetJson.objectForKey("geometry").stringForKey("type")) {
                return null
            }

            return WxOpsRingGeometry(inAssetJson)
        }
    }

    /**
     * Read from properties.id, not from the top-level id that WxOpsResponse stores in identifier.
     */
    fun alertableLocationId(): Int? {
        return properties()?.integerForKey("id")
    }

    fun displayName(): String? {
        return properties()?.stringForKey("display_name")
    }

    fun geometry(): JsonObject? {
        return feature.objectForKey("geometry")
    }

    fun properties(): JsonObject? {
        return feature.objectForKey("properties")
    }

    fun ringType(): String? {
        return properties()?.stringForKey("ring_type")
    }
}
