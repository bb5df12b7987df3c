/*
 * Parses a unit descriptor from JSON and keeps only its slug; it returns null when the object is
 * null or has no slug. Other keys are ignored.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

data class UnitInfo(val slug: String) {
    companion object {
        fun fromJson(jsonObject: JsonObject?): UnitInfo? {
            return when(jsonObject) {
                null -> null
                else -> {
                    val slug = jsonObject.stringForKey("slug")
                    when (slug) {
                        null -> null
                        else -> UnitInfo(slug)
                    }
                }
            }
        }
    }
}
