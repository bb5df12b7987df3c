/*
 * Models one alert ring around an asset, read from JSON. It holds an alertable location ID, an
 * asset ID, a radius, and a display name taken from the nested "alert_ring_type" object. The
 * constructors are private, so rings come only from the two fromJson() overloads, which return
 * null unless every field parsed. The overload that takes a unit multiplies the raw radius by the
 * unit's km factor; the other keeps the raw value. The accessors return 0 or an empty string for
 * missing values.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import com.valteno.android.weatherops.managers.EnumRingUnit
import java.util.Locale

class WxOpsAssetRing : WxOpsResponse {

    private val alertableLocId: Int?
    private val assetIdNum: Int?
    private val displayNameText: String?
    private var radiusKmValue: Double?

    private constructor(json: JsonObject) : super(json) {
        alertableLocId = json.integerForKey(KEY_ALERTABLE_LOCID)
        assetIdNum = json.integerForKey(KEY_ASSET_ID)
        radiusKmValue = json.doubleForKey(KEY_RADIUS)
        displayNameText = json.objectForKey("alert_ring_type").stringForKey(KEY_DISPLAY_NAME)
    }

    /**
     * Converts the radius to kilometres. For example, a raw radius of 5 with a unit whose toKm()
     * returns 1.609 is stored as 8.045.
     */
    private constructor(json: JsonObject, unit: EnumRingUnit) : super(json) {
        alertableLocId = json.integerForKey(KEY_ALERTABLE_LOCID)
        assetIdNum = json.integerForKey(KEY_ASSET_ID)
        radiusKmValue = json.doubleForKey(KEY_RADIUS)
        // A missing radius stays null and is not scaled, so isValid() still rejects the ring.
        radiusKmValue?.let { rVal ->
            radiusKmValue = unit.toKm() * rVal
        }
        displayNameText = json.objectForKey("alert_ring_type")?.stringForKey(KEY_DISPLAY_NAME)
    }

    // A ring is usable only when all required fields were parsed.
    private fun isValid(): Boolean {
        return alertableLocId != null && radiusKmValue != null && assetIdNum != null && displayNameText.isValid()
    }

    /**
     * Falls back to 0 only for a ring that failed validation; rings returned by fromJson() always
     * have this value.
     */
    fun alertableLocationId(): Int = alertableLocId ?: 0

    // Asset ID to which this ring belongs
    fun assetId(): Int = assetIdNum ?: 0

    fun description(): String {
        val theName = displayNameText
        val assetId = assetIdNum
        val alertableLocationId = alertableLocId
        // Repeats the isValid() checks on local copies, so an incomplete ring is described as
        // invalid instead of printing nulls.
        return if (alertableLocationId != null && radiusKmValue != null && assetId != null && theName.isValid()) {
            String.format(Locale.getDefault(), "%s (ID %s; alertLocationId %s)", theName, assetId, alertableLocationId)
        } else {
            String.format(Locale.getDefault(), "invalid asset ring JSON")
        }
    }

    fun displayName(): String = displayNameText ?: ""

    // Radius is always stored in kilometers.
    fun radiusKm():Double = radiusKmValue ?: 0.0

    companion object {

        // region CONSTANTS

        const val KEY_ALERTABLE_LOCID = "alertable_location_id"
        const val KEY_ASSET_ID = "asset_id"
        const val KEY_DISPLAY_NAME = "display_name"
        const val KEY_RADIUS = "radius"

        // endregion

        // region STATIC HELPERS

        /**
         * Parses a ring from [json]; returns null when a required field is missing.
         */
        fun fromJson(json: JsonObject): WxOpsAssetRing? {
            val ring = WxOpsAssetRing(json)
            // Validity is checked after construction because a constructor cannot return null.
            return if (ring.isValid()) {
                ring
            } else {
                null
            }
        }

        fun fromJson(json: JsonObject, units: EnumRingUnit): WxOpsAssetRing? {
            val ring = WxOpsAssetRing(json, units)
            return if (ring.isValid()) {
                ring
            } else {
                null
            }
        }

        // endregion
    }
}
