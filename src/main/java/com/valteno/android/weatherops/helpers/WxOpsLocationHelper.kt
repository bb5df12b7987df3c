/*
 * Gathers location lookups for the weather screens: condition icon resources, alert-level colours,
 * a radar overlay chosen by region, and a per-location weather station mapping kept in Prefs. Icon
 * ids are mipmap names of the form wxcond_<style>_<condition>, and the style comes from the
 * config. Station ids live in the davisAssetStations JSON array of key/value objects keyed by
 * location identifier. davisWeatherLinksHistory holds the list of station ids added so far. Every
 * writer saves the whole value and then calls Prefs.synchronize.
 */
package com.valteno.android.weatherops.helpers

import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.location.feeds.model.megafeed.CurrentConditions
import com.soltanex.android.location.feeds.model.megafeed.DailyConditions
import com.soltanex.android.location.feeds.model.megafeed.HourlyConditions
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.soltanex.android.maps.one_tile.OneTileRegion
import com.soltanex.android.utils.extensions.asJsonObjectNullable
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.valteno.android.weatherops.R

object WxOpsLocationHelper {

    /**
     * The code is first mapped through the string resource wxicon_<code>, and that string becomes
     * the condition part of the name. For a code c with no style configured, the name is
     * wxcond_flat_ followed by the value of wxicon_c.
     */
    private fun iconResIdForWxIconCode(wxIconCode: String?) : Int {
        // 0 serves as the no-icon result here and in every public icon method.
        if (wxIconCode == null) {
            return 0
        }
        // Icon style from the config, "flat" when not set
        val preferenceName = "wxcondIconStyle"
        val configStyle = ConfigManager.stringForKey(preferenceName)
        val iconStyle = if (configStyle.isNullOrEmpty()) "flat" else configStyle
        val filename = String.format("wxcond_%s_%s", iconStyle, ResourceHelper.getStringByName(String.format("wxicon_%s", wxIconCode)))
        return ResourceHelper.getResourceIdByName(filename, "mipmap")
    }

    // region Davis
    fun addWeatherLinkStation(inStationId: String?) {
        // A null id leaves the history untouched.
        if (inStationId == null) {
            return
        }
        // A missing history starts a new list. Ids already present are skipped, so each id is
        // stored once, in the order it was first added.
        val davisHistory = davisHistory() ?: arrayListOf()
        if (davisHistory.contains(inStationId)) {
            return
        }
        davisHistory.add(inStationId)
        // The whole list is rewritten and then synchronized so the change is persisted.
        Prefs.setStringListForKey(davisHistory, "davisWeatherLinksHistory")
        Prefs.synchronize()
    }

    fun davisHistory() : MutableList<String>? {
        return Prefs.stringListForKey("davisWeatherLinksHistory")?.toMutableList()
    }

    fun davisStationId(inLocation: LocationTileInterface?): String? {
        if (inLocation == null) {
            return null
        }
        var stationId: String? = null
        // The loop scans every entry and does not stop at the first match, so if several entries
        // share the location's identifier, the last one's value wins. Entries that are not objects
        // or have no key are skipped.
        Prefs.jsonArrayForKey("davisAssetStations")
            ?.forEach {
                it.asJsonObjectNullable()?.let { entry ->
                    entry.stringForKey("key")?.let { key ->
                        if (key == inLocation.identifier) {
                            stationId = entry.stringForKey("value")
                        }
                    }
                }
            }
        return stationId
    }

    /**
     * The id is inserted into the fixed page address as given, without any encoding.
     */
    fun davisUrl(inStationId: String): String {
        return String.format("https://www.weatherlink.com/user/%s/?view=main&headers=0",
            inStationId)
    }

    /**
     * Removes every matching entry for the location from the array.
     */
    fun deleteDavisStationId(inLocation: LocationTileInterface?) {
        if (inLocation == null) {
            return
        }
        val davisAssetStations = Prefs.jsonArrayForKey("davisAssetStations") ?: return

        // Matches are collected first and removed afterwards, so the array is not changed while it
        // is being iterated. Every entry for the location is removed, including duplicates.
        val toRemove = mutableListOf<JsonElement>()
        davisAssetStations.forEach {
            it.asJsonObjectNullable()?.let { entry ->
                entry.stringForKey("key")?.let { key ->
                    if (key == inLocation.identifier) {
                        toRemove.add(it)
                    }
                }
            }
        }

        // Prefs is rewritten only when at least one entry was removed.
        if (toRemove.isNotEmpty()) {
            toRemove.forEach { davisAssetStations.remove(it) }
            Prefs.setJsonArrayForKey(davisAssetStations, "davisAssetStations")
            Prefs.synchronize()
        }
    }
    // endregion

    fun getColorResourceIdForAlertLevel(inAlertLevel: Alert.EnumAlertLevel) = when (inAlertLevel) {
            Alert.EnumAlertLevel.WARNING -> R.color.alertWarning
            Alert.EnumAlertLevel.WATCH -> R.color.alertWatch
            Alert.EnumAlertLevel.ADVISORY -> R.color.alertAdvisory
            // CLEAR returns -1 instead of a colour resource. Any level not listed here gets
            // alertClear.
            Alert.EnumAlertLevel.CLEAR -> -1
            else -> R.color.alertClear
        }

    /**
     * Uses the same naming scheme as the icon-code lookup, but the given name goes in directly.
     * For a name n with no style configured, the result is wxcond_flat_n.
     */
    fun iconResIdForConditionsName(inConditionsName: String?): Int {
        if (inConditionsName == null) {
            return 0
        }
        // Icon style from the config, "flat" when not set
        val preferenceName = "wxcondIconStyle"
        val configStyle = ConfigManager.stringForKey(preferenceName)
        val iconStyle = if (configStyle.isNullOrEmpty()) "flat" else configStyle
        val filename = String.format("wxcond_%s_%s", iconStyle, inConditionsName)
        return ResourceHelper.getResourceIdByName(filename, "mipmap")
    }

    /**
     * The three conditions methods differ only in model type. Each returns 0 for null and
     * otherwise resolves the model's wxIconCode.
     */
    fun iconResIdForCurrentConditions(inConditions: CurrentConditions?): Int {
        return if (inConditions == null)
            0
        else
            iconResIdForWxIconCode(inConditions.wxIconCode())
    }

    fun iconResIdForDailyConditions(inConditions: DailyConditions?): Int {
        return if (inConditions == null)
            0
        else
            iconResIdForWxIconCode(inConditions.wxIconCode())
    }

    fun iconResIdForHourlyConditions(inConditions: HourlyConditions?): Int {
        return if (inConditions == null)
            0
        else
            iconResIdForWxIconCode(inConditions.wxIconCode())
    }

    fun radarOverlayForLocation(inLocation: LocationTileInterface) : OneTileOverlay? {
        // When the position cannot be converted, the fallback base layer is used.
        val latLng = MapHelper.convertPosition(inLocation.latLng)

        var baseLayer : String = "radar-base-ref-precip-type-na-contours"  // Fall back on this one

        if (latLng != null) {
            // The first region in allRegions that contains the point wins, so region order settles
            // any overlaps. If no region matches, the fallback layer stays.
            baseLayer = OneTileRegion.allRegions
                .firstOrNull { it.contains(latLng) }?.layer ?: baseLayer
        }

        // The result is nullable and goes to the caller unchanged.
        return OneTileManager.overlayForBaseLayer(baseLayer)
    }

    fun setDavisStationId(inLocation: LocationTileInterface?, inDavisStationId: String?) {
        if (inLocation == null || inDavisStationId == null) {
            return
        }
        // No write happens when davisStationId, which reads the last matching entry, already
        // reports this value.
        if (davisStationId(
                inLocation
            ) == inDavisStationId
        ) {
            return
        }
        // A new entry is appended and older entries for the same location stay. Because
        // davisStationId takes the last match, the new value is the one read back.
        val davisAssetStations = Prefs.jsonArrayForKey("davisAssetStations")
            ?: JsonArray()
        val item = JsonObject()
        item.addProperty("key", inLocation.identifier)
        item.addProperty("value", inDavisStationId)
        davisAssetStations.add(item)
        // Like the other writers, this saves the whole array and then synchronizes.
        Prefs.setJsonArrayForKey(davisAssetStations, "davisAssetStations")
        Prefs.synchronize()
    }
}
