/*
 * Holds the preference key names that Prefs and PrefsHelper use, plus one default value. Each
 * string is the name a value is stored under, so changing one leaves data saved under the old name
 * unread.
 */
package com.soltanex.android.core.prefs

/**
 * The constants sit in the companion object, so callers read them as PrefKeys.KEY_..., as
 * PrefsHelper does, without creating an instance.
 */
open class PrefKeys {

    companion object {
        const val KEY_SAVED_LOCATIONS = "savedLocations"
        const val KEY_SELECTED_LOCATION = "selectedLocation"
        const val KEY_CURRENT_LOCATION = "currentLocation"

        const val KEY_UNIT_SYSTEM = "unitSystem"

        const val KEY_LAST_LOCATIONX = "lastLocationX"
        const val KEY_LAST_LOCATIONY = "lastLocationY"

        const val KEY_BACKGROUND_TRACKING = "backgroundTracking"

        const val KEY_MAS_SERVICE = "masService"
        const val KEY_MAS_INSTALLID = "masInstallId"
        const val KEY_FACEBOOK_ACCESS_TOKEN = "facebookAccessToken"
        const val KEY_TWITTER_CONSUMER_KEY = "twitterConsumerKey"
        const val KEY_TWITTER_CONSUMER_SECRET = "twitterConsumerSecret"
        const val KEY_TWITTER_ACCESS_TOKEN = "TWITTER_ACCESS_TOKEN"
        const val KEY_TWITTER_ACCESS_SECRET = "TWITTER_ACCESS_SECRET"
        const val KEY_TWITTER_LOGGED_IN = "twitterLoggedIn"

        const val KEY_UDID = "WDT_APP_UDID"

        const val KEY_REGISTERED = "WDT_MAS_REGISTERED"

        const val KEY_REGISTER_MEDIA_SUCCESS = "WDT_REGISTER_MEDIA_SUCCESS"
        const val KEY_MAS_SERVICE_SUCCESS = "masServiceSuccess"

        const val KEY_MAS_RUNNING = "masRunning"

        const val KEY_MAS_EXPIRY = "WDT_MAS_XP"
        const val KEY_MAS_REGISTRATION = "masRegistration"

        const val KEY_ZIPCODE = "WDT_MAS_ZIPCODE"

        const val KEY_MEDIA_STATION_ID = "MEDIA_STATION_ID"

        const val KEY_BACKGROUND_TRACKING_ACCURACY = "backgroundTrackingAccuracy"
        /**
         * A default value rather than a key name, kept beside the accuracy key it goes with.
         */
        const val DEFAULT_BACKGROUND_TRACKING_ACCURACY = 0

        const val KEY_MEDIA_CONFIG_LASTUPDATED = "mediaConfigLastUpdate"
        const val KEY_BRANDING_MEDIAALERTS_LASTUPDATED = "brandingMediaAlertsLastUpdate"
        const val KEY_BRANDING_MEDIAVIDEOS_LASTUPDATED = "brandingMediaVideosLastUpdate"
        const val KEY_BRANDING_SIDEBAR_LASTUPDATED = "brandingSidebarLastUpdate"

        const val KEY_GCM_SENDER = "gcmSenderId"
        const val KEY_GCM_REGID = "gcmRegId"

        /**
         * The stored string itself is the key, so the suffix is part of the name; values saved
         * under any other spelling are not read through this constant.
         */
        const val KEY_JSON_CONFIG = "jsonconfig_2"

        const val KEY_STORE_DICTIONARY = "storeStateDictionary"
    }
}
