/*
 * Holds the app's preference key names and default values, extending the shared base key set.
 * WxOpsPrefsHelper.initialize writes the map keys. The v2 center and zoom keys get values migrated
 * from older integer keys, or the defaults below when nothing is stored.
 */
package com.valteno.android.weatherops.prefs

class PrefKeys : com.soltanex.android.core.prefs.PrefKeys() {
    companion object {
        // map preferences
        const val KEY_MAP_BASELAYER = "iMapBaseLayer"
        /**
         * The v2 keys hold double values and are separate from the legacy integer keys
         * mapCenterLat, mapCenterLon and mapZoom.
         */
        const val KEY_MAP_CENTERLAT = "mapCenterLatv2"
        const val KEY_MAP_CENTERLON = "mapCenterLonv2"
        const val KEY_MAP_ZOOM = "mapZoomv2"
        const val KEY_MAP_OVERLAYPARMSFORMAT = "mapOvlyParmsFormat"
        const val KEY_MAP_OVERLAYSTYLE = "mapOverlayStyle"
        const val KEY_MAP_OVERLAYGROUP = "mapSevereOvlyProduct"
        const val KEY_MAP_TYPE = "mapType"

        // misc preferences
        const val KEY_LAST_VERSION = "lastVersion"
        const val KEY_USER_ALERTLIST_ARRAY = "userAlertListArray"
        const val KEY_LOCATIONS_HINTS = "locationsHints"
        const val KEY_ASSETS_HINTS = "assetHints"
        const val KEY_SHOW_LIGHTNING = "showLightning"
        const val KEY_SHOW_STORM_REPORTS = "showStormReports"
        const val KEY_SHOW_SOCIAL_REPORTS = "showSocialWeatherReports"
        const val KEY_CURRENT_TEMPERATURE = "currentTemperature"
        const val KEY_DEFAULT_LOCATION_SET = "defaultLocationSet"
        const val KEY_DEFAULT_ALERTS_SET = "defaultAlertsSet"

        // application-specific defaults
        const val DEFAULT_MAP_LATITUDE: Double = 35.3331
        const val DEFAULT_MAP_LONGITUDE: Double = -97.2778

    }
}
