/*
 * Persists per-account state in preferences and restores it when an account is constructed. Every
 * account shares one JSON object stored under the account-settings key. Each entry in it is keyed
 * by account name and holds saved static locations, company assets, the background-tracking flag
 * and, when valid, the push device ID. The constructor reads one entry, applies it and then calls
 * assumeDevice to reset and resync the location managers. save writes the current manager state
 * back into the same shared object.
 */
package com.valteno.android.weatherops.authentication

import callbacks.RangedRefresh
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.LocationSerializer
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.booleanForKey
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.model.WxOpsCompanyAssetSerializer

class AccountSettings(accountName: String) {
    /**
     * json stays null unless the constructor found an entry for this account name.
     */
    val valid get() = json.isValid()

    companion object {
        const val KEY_ACCOUNT_SETTINGS = "accountSettings"
        const val KEY_DEVICE_ID = "deviceId"
        const val KEY_ASSETS = "assets"
        const val KEY_LOCATIONS = "locations"
        const val KEY_TRACKING_FLAG = "trackingFlag"

        // Points push at the given device ID, clears the push token and marks push active. It
        // resets all three location managers before startSync and the shared-location refresh, so
        // syncing begins from emptied managers.
        fun assumeDevice(device: String?) {
            PushManager.assumeDeviceId(device)
            PushManager.pushToken = null
            PushManager.activeState = true
            LocationManager.reset()
            DataManager.rangedLocationManager.reset()
            DataManager.assetLocationManager.reset()
            LocationManager.startSync()
            DataManager.assetLocationManager.refreshSharedLocations(null)
        }

        fun save(accountName: String) {
            val locations = LocationManager.staticLocations
            val assets = DataManager.assetLocationManager.assets

            val locationsJson = LocationSerializer.serializeArray(locations)
            val assetsJson = WxOpsCompanyAssetSerializer.serializeArray(assets)
            val trackingFlag = PrefsHelper.backgroundTracking

            // The existing object is read first so that entries for other accounts are kept; only
            // this account's key is replaced below.
            val accountSettings = Prefs.jsonObjectForKey(KEY_ACCOUNT_SETTINGS) ?: JsonObject()
            val accountJson = JsonObject().apply {
                add(KEY_LOCATIONS, locationsJson)
                add(KEY_ASSETS, assetsJson)
                addProperty(KEY_TRACKING_FLAG, trackingFlag)
                // The device ID is added only when valid, so otherwise the key is absent rather
                // than blank.
                PushManager.deviceId.let { deviceId ->
                    if (deviceId.isValid()) addProperty(KEY_DEVICE_ID, deviceId)
                }
            }

            accountSettings.add(accountName, accountJson)
            Prefs.apply {
                setJsonObjectForKey(accountSettings, KEY_ACCOUNT_SETTINGS)
                synchronize()
            }
        }
    }

    var json: JsonObject? = null

    init {
        val accountSettingsJson = Prefs.jsonObjectForKey(KEY_ACCOUNT_SETTINGS)
        if (accountSettingsJson != null) {
            val accountJson = accountSettingsJson.objectForKey(accountName)

            // Start tracking and push notifications
            val deviceId = accountJson.stringForKey(KEY_DEVICE_ID)

            if (accountJson != null) {
                // A ranged-location refresh runs only when this account has a stored device ID.
                if (null != deviceId) {
                    DataManager.rangedLocationManager.refreshRangedLocations(RangedRefresh.DEFAULT)
                }

                // Tracking. Default if not set previously.
                val trackingFlag = accountJson.booleanForKey(KEY_TRACKING_FLAG)

                // Only a stored flag overrides the current background-tracking setting; a missing
                // key leaves it untouched.
                if (null != trackingFlag) {
                    trackingFlag.also { PrefsHelper.setBackgroundTracking(it) }
                }

                json = accountJson
            }

            // This runs whenever the shared settings object exists, even when it has no entry for
            // this account.
            assumeDevice(deviceId)
        } else {
            // With no saved settings at all, only the push active state is ensured; the location
            // managers are not reset.
            if (!PushManager.activeState)
                PushManager.updateActiveState(true)
        }
    }
}
