/*
 * Parses an asset description from JSON, including nested location type, unit and time zone
 * objects. Its location and unit slugs are then mapped onto AssetType and UnitType. A missing
 * string, or a nested object whose own fromJson returns null, makes the whole parse return null.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

data class ForecastAsset(val assetId: String,
                         val displayName: String,
                         val slug: String,
                         val locationType: LocationType,
                         val unitMeasurement: UnitInfo,
                         val timeZone: TimeZoneInfo) {

    companion object {
        fun fromJson(jsonObject: JsonObject?): ForecastAsset? {
            return jsonObject?.let {
                val assetId = jsonObject.stringForKey("asset_id") ?: return null
                val displayName = jsonObject.stringForKey("display_name") ?: return null
                val slug = jsonObject.stringForKey("slug") ?: return null
                val locationType = LocationType.fromJson(jsonObject.objectForKey("location_type")) ?: return null
                val unitMeasurement = UnitInfo.fromJson(jsonObject.objectForKey("unit_measurement")) ?: return null
                val timeZone = TimeZoneInfo.fromJson(jsonObject.objectForKey("timezone")) ?: return null
                ForecastAsset(assetId, displayName, slug, locationType, unitMeasurement, timeZone)
            }
        }
    }

    /**
     * Only the slug "marine" gives Marine. Any other slug, including an unexpected one, falls back
     * to Continental.
     */
    fun getAssetType(): AssetType {
        return if (locationType.slug == "marine") AssetType.Marine else AssetType.Continental
    }

    /**
     * Only the slug "metric" gives Metric, and every other slug gives English.
     */
    fun getUnits(): UnitType {
        return if (unitMeasurement.slug == "metric") UnitType.Metric else UnitType.English
    }
}
