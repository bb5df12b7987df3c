package com.valteno.android.weatherops.helpers

import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.joined
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonObject
import com.segment.analytics.Analytics
import com.valteno.android.weatherops.model.WxOpsCompanyAsset

object SegmentAnalytics {
    val instance: Analytics
        get() = analytics

    /**
     * Created once, from the app context, when the object is first used.
     */
    private val analytics: Analytics = Analytics.with(ResourceHelper.appContext())


    // Asset

    // Add an asset to a user's watchlist.
    fun trackAddAssets(assets: List<WxOpsCompanyAsset>) {
        // Assets without an identifier are left out; if none remain, no event is sent.
        assets.mapNotNull { it.identifier }.joined(",").let { joinedAssetIds ->
            if (!joinedAssetIds.isValid()) return@let

            val properties = JsonObject()
            properties.addProperty("asset_id", joinedAssetIds)
            analytics.weatherOpsTrack("Add Assets", "ADD_ASSETS", properties)
        }
    }

    // Delete an asset on a user's watchlist.
    fun trackDeleteAsset(asset: WxOpsCompanyAsset) {
        // An asset with no identifier yields null properties, and only user and event fields are
        // sent.
        val properties = SegmentAnalytics.assetProperties(asset)
        analytics.weatherOpsTrack("Delete Asset", "DELETE_ASSET", properties)
    }

    // User has viewed an asset on a user's watchlist.
    fun trackViewLocation(location: LocationTileInterface?) {
        // Assets are checked before plain locations because an asset is also a
        // LocationTileInterface.
        when (location) {
            null -> return
            is WxOpsCompanyAsset -> {
                val properties = SegmentAnalytics.assetProperties(location)
                analytics.weatherOpsScreen("Asset", properties)
            }
            else -> {
                val properties = SegmentAnalytics.locationProperties(location)
                analytics.weatherOpsScreen("Location", properties)
            }
        }
    }

    // User has drilled in to view a daily planner.
    fun trackDailyPlanner(asset: WxOpsCompanyAsset?) {
        asset?.let { asset ->
            val properties = SegmentAnalytics.assetProperties(asset)
            analytics.weatherOpsScreen("Daily Planner", properties)
        }
    }

    // User has viewed the latest weather webpage link.
    fun trackWeatherCheck(asset: WxOpsCompanyAsset?) {
        asset?.let {
            val properties = assetProperties(it)
            analytics.weatherOpsScreen("Weather Check", properties)
        }
    }

    // User has viewed the latest weather webpage link.
    fun trackWeatherLink(asset: WxOpsCompanyAsset?) {
        asset?.let {
            val properties = assetProperties(it)
            analytics.weatherOpsScreen("Weather Link", properties)
        }
    }





    // Location

    // Add a location to a user's watchlist.
    fun trackAddLocation(location: LocationTileInterface?) {
        location ?: return
        locationProperties(location)?.let { properties ->
            analytics.weatherOpsTrack("Add Location", "ADD_LOCATION", properties)
        }
    }

    // Delete a location on a user's watchlist.
    fun trackDeleteLocation(location: LocationTileInterface?) {
        location ?: return
        locationProperties(location)?.let { properties ->
            analytics.weatherOpsTrack("Delete Location", "DELETE_LOCATION", properties)
        }
    }





    // Add an alert type to a user's alert settings.
    fun trackAddAlert(alertType: String) {
        val properties = JsonObject()
        properties.addProperty("alert_type", alertType)
        analytics.weatherOpsTrack("Add Alert Type", "ADD_ALERT_TYPE", properties)
    }

    // Remove an alert type from a user's alert settings.
    fun trackRemoveAlert(alertType: String) {
        val properties = JsonObject()
        properties.addProperty("alert_type", alertType)
        analytics.weatherOpsTrack("Remove Alert Type", "REMOVE_ALERT_TYPE", properties)
    }

















    // ----------------------------------------
    // Helpers
    // ----------------------------------------

    // Set asset property
    private fun assetProperties(asset: WxOpsCompanyAsset?): JsonObject? {
        // Returns null when the asset or its identifier is null.
        return asset?.identifier?.let { assetId ->
            JsonObject().apply {
                addProperty("asset_id", assetId)
            }
        }
    }

    // Set location property
    private fun locationProperties(location: LocationTileInterface?): JsonObject? =
            location?.run {
                JsonObject().apply {
                    // Coordinates are stored as strings, since only string values pass through to
                    // the analytics properties.
                    addProperty("longitude", longitude.toString())
                    addProperty("latitude", latitude.toString())
                    addProperty("location_name", name)
                }
            }
}
