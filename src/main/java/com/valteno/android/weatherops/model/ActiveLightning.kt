/*
 * Builds a lightning strike event from a feed JSON object and keeps it only when a description and
 * both coordinates were parsed. Parsing happens in init from the activeLightning object and its
 * lastStrike child. createFromJson is the only way to create one, and it filters out failed
 * results. The companion also looks up current lightning events for a location tile through the
 * shared location feed manager.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.doubleAtIndex
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.rangedLocationId
import java.util.Locale

class ActiveLightning private constructor(json: JsonObject, locationId: Int, feedTime: Date): PointEvent() {
    var allClearTime: Date
    var lastStrikeTime: Date
    var feedTime: Date
    var coordinate: LatLng
    var strikeDescription: String
    var locationId: Int
    fun isValid(): Boolean {
        // Missing coordinates are stored as INVALID_COORD (-1000.0). Either axis equal to it, or
        // an empty description, makes the event invalid.
        return strikeDescription.isNotEmpty() && coordinate.longitude != -1000.0 && coordinate.latitude != -1000.0
    }

    override fun toString(): String {
        return "Lightning: $locationId $strikeDescription clears:$allClearTime $feedTime.timeIntervalSinceNow"
    }

    companion object {
        const val JSON_ACTIVE_LIGHTNING = "activeLightning"
        const val JSON_ALL_CLEAR_TIME = "allClearTime"
        const val JSON_LAST_STRIKE = "lastStrike"
        const val JSON_STRIKE_TIME = "strikeTime"
        const val JSON_LOCATION = "location"
        const val JSON_STRIKE_DESC = "strikeTypeDescription"
        const val INVALID_COORD = -1e3
        /**
         * Returns null for null JSON or when isValid fails. The return inside also exits this
         * function, not just the lambda.
         */
        fun createFromJson(json: JsonObject?, locationId: Int, date: Date): ActiveLightning? {
            if (json == null) {
                return null
            }
            ActiveLightning(json, locationId, date).also { lightning ->
                return if (lightning.isValid()) {
                    lightning
                } else {
                    null
                }
            }
        }

        fun inLightningAlert(location:LocationTileInterface) = lightningAlerts(location).isNotEmpty()

        /**
         * Plain Locations are looked up by ranged location id and company assets directly. Any
         * other tile type has no alerts.
         */
        fun lightningAlerts(location: LocationTileInterface): List<ActiveLightning> {
            return when (location) {
                is Location -> DataManager.locationFeedManager.rangedLocationEventFeed.pointEvents(location.rangedLocationId)
                is WxOpsCompanyAsset -> DataManager.locationFeedManager.pointAlerts(location)
                else -> listOf()
            }
        }
    }

    init {
        val json_lightning = json.objectForKey(JSON_ACTIVE_LIGHTNING)
        val allClearTimeStr = json_lightning.stringForKey(JSON_ALL_CLEAR_TIME)
        val json_lastStrike = json_lightning.objectForKey(JSON_LAST_STRIKE)
        val strikeDescriptionStr = json_lastStrike.stringForKey(JSON_STRIKE_DESC)
        val lastStrikeTimeStr = json_lastStrike.stringForKey(JSON_STRIKE_TIME)
        val locationArray = json_lastStrike.arrayForKey(JSON_LOCATION)
        // Timestamps are read as UTC with milliseconds and a literal Z. One that is missing or
        // fails to parse becomes the distant past.
        val df = DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", TimeZone.getUTC(), Locale.US)
        allClearTime = df.dateFromString(allClearTimeStr) ?: Date.distantPast()
        lastStrikeTime = df.dateFromString(lastStrikeTimeStr) ?: Date.distantPast()
        // The array stores longitude first, so index 0 is lng and index 1 is lat, and LatLng then
        // takes them as (lat, lng).
        val lng = locationArray.doubleAtIndex(0) ?: INVALID_COORD
        val lat = locationArray.doubleAtIndex(1) ?: INVALID_COORD
        coordinate = LatLng(lat, lng)
        strikeDescription = strikeDescriptionStr ?: ""
        this.feedTime = feedTime
        this.locationId = locationId
    }
}
