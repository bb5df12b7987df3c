/*
 * Wraps one ranged-location JSON object on top of the identifier that WxOpsResponse parses. Name,
 * location, location ID, all-clear timeout, radius and event types are read once at construction
 * into nullable fields. The accessors only return those cached values, so later edits to the
 * source JsonObject do not show up.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toList
import com.google.gson.JsonObject
import java.util.Locale

class WxOpsRangedLocation(inAssetJson: JsonObject) : WxOpsResponse(inAssetJson) {

    companion object

    private val name: String? = inAssetJson.stringForKey("name")

    private val location: String? = inAssetJson.stringForKey("location")

    private val locationId: String? = inAssetJson.stringForKey("locationID")

    private val allClearTimeout: Int? = inAssetJson.integerForKey("allClearTimeout")

    private val radius: Double? = inAssetJson.doubleForKey("radius")

    private var eventTypes: List<String>? = null

    init {
        // eventTypes stays null when the array is absent; only a present array is turned into a
        // list.
        val jsonEventTypes = inAssetJson.arrayForKey("eventTypes")
        jsonEventTypes?.let {
            eventTypes = it.toList()
        }

    }

    fun allClearTimeout(): Int? {
        return allClearTimeout
    }

    fun description(): String {
        // A null field prints as "null": name "Depot", location null and locationId "7" give
        // "Depot (location null; locationId 7)".
        return String.format(Locale.getDefault(), "%s (location %s; locationId %s)", name, location, locationId)
    }

    fun eventTypes(): List<String>? {
        return eventTypes
    }

    fun location(): String? {
        return location
    }

    fun locationId(): String? {
        return locationId
    }

    fun name(): String? {
        return name
    }

    fun radius(): Double? {
        return radius
    }
}
