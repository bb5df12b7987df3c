/*
 * Builds a TimeZoneInfo from JSON and returns null when the object is null or when any of name,
 * abbr or offset is missing.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.utils.extensions.floatForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

data class TimeZoneInfo (val name: String, val abbr: String, val offset: Float){
    /**
     * Built from name in the constructor, so both fromJson and copy() create a new TimeZone;
     * because it is declared in the body, it is not part of equals or hashCode.
     */
    val timeZone = TimeZone(name)

    companion object {
        fun fromJson(jsonObject: JsonObject?): TimeZoneInfo? {
            return when (jsonObject) {
                null -> null
                else -> {
                    val name = jsonObject.stringForKey("name")
                    val abbr = jsonObject.stringForKey("abbr")
                    val offset = jsonObject.floatForKey("offset")

                    if (name == null || abbr == null || offset == null) {
                        return null
                    }
                    return TimeZoneInfo(name, abbr, offset)
                }
            }
        }
    }
}
