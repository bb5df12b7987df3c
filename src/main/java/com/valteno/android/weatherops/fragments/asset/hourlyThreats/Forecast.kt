/*
 * Builds a forecast record from a JSON object that must hold the id, initTime, expirationTime and
 * model strings.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

data class Forecast(val id: String,
                    val initTime: String,
                    val expirationTime: String,
                    val model: String) {
    companion object {
        /**
         * Returns null for a null object, or as soon as any of the four keys gives no string, so
         * no partial Forecast is ever built.
         */
        fun fromJson(jsonObject: JsonObject?): Forecast? {
            return jsonObject?.let {
                val id = it.stringForKey("id") ?: return null
                val initTime = it.stringForKey("initTime") ?: return null
                val expirationTime = it.stringForKey("expirationTime") ?: return null
                val model = it.stringForKey("model") ?: return null
                Forecast(id, initTime, expirationTime, model)
            }
        }
    }
}
