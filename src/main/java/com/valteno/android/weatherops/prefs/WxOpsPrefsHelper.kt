/*
 * Central preference logic for the app. A startup routine migrates and seeds map settings, saved
 * locations are archived and restored per account, and setters write alert and range-ring values.
 * initialize must run before isNewVersion means anything, since only initialize sets newVersion.
 * Archived locations live in the "accounts" JSON object keyed by username. archiveAccountLocations
 * writes an entry; the restore path replays it through LocationManager one location at a time and
 * then deletes it. Every setter calls Prefs.synchronize after writing.
 */
package com.valteno.android.weatherops.prefs

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.core.units.EnumUnitDistance
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.LocationSerializer
import com.soltanex.android.utils.extensions.appVersionString
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonObject
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.authentication.LoginManager
import java.util.ArrayList

object WxOpsPrefsHelper {

    const val KEY_ALL_CLEAR_TIMEOUT = "allAllClearTimeout"
    const val KEY_LOWER_RANGERING_DISTANCE = "lowerRangeRingDistance"
    const val KEY_MIDDLE_RANGERING_DISTANCE = "middleRangeRingDistance"
    const val KEY_UPPER_RANGERING_DISTANCE = "upperRangeRingDistance"

    /**
     * False until initialize runs; after that it is true when the stored last version differs from
     * the running app version.
     */
    private var newVersion: Boolean = false

    fun initialize(inContext: Context) {
        val currentVersion = Prefs.stringForKey(PrefKeys.KEY_LAST_VERSION)
        val appVersion = inContext.appVersionString()
        newVersion = appVersion != currentVersion
        if (newVersion) {
            // The legacy keys stored the map center as integers scaled by one million, so 35333100
            // becomes 35.3331. Migration runs only when all three legacy values are non-zero; a
            // zero coordinate leaves the legacy keys unmigrated and in place.
            val centerLat = Prefs.integerForKeyWithDefault("mapCenterLat", 0)
            val centerLon = Prefs.integerForKeyWithDefault("mapCenterLon", 0)
            val zoom      = Prefs.integerForKeyWithDefault("mapZoom", 0)
            if (centerLat != 0 && centerLon != 0 && zoom != 0) {
                // Unscale old map center
                Prefs.setDoubleForKey(centerLat.toDouble()/1000000, PrefKeys.KEY_MAP_CENTERLAT)
                Prefs.setDoubleForKey(centerLon.toDouble()/1000000, PrefKeys.KEY_MAP_CENTERLON)
                Prefs.setFloatForKey(zoom.toFloat(), PrefKeys.KEY_MAP_ZOOM)

                // Remove legacy keys after migration
                Prefs.removeKey("mapCenterLat")
                Prefs.removeKey("mapCenterLon")
                Prefs.removeKey("mapZoom")
            }
            Prefs.synchronize()
        }
        // editor is the same Prefs object. Each default below is written only when its key is
        // absent, so stored user choices survive upgrades.
        val editor = Prefs
        if(!Prefs.contains("savedLocations")) {
            editor.setStringForKey("", "savedLocations")
        }
        if(!Prefs.contains("backgroundTracking")) {
            editor.setBooleanForKey(false, "backgroundTracking")
        }
        if(!Prefs.contains(PrefKeys.KEY_MAP_CENTERLAT)) {
            editor.setDoubleForKey(PrefKeys.DEFAULT_MAP_LATITUDE, PrefKeys.KEY_MAP_CENTERLAT)
        }
        if(!Prefs.contains(PrefKeys.KEY_MAP_CENTERLON)) {
            editor.setDoubleForKey(PrefKeys.DEFAULT_MAP_LONGITUDE, PrefKeys.KEY_MAP_CENTERLON)
        }
        if(!Prefs.contains(PrefKeys.KEY_MAP_ZOOM)) {
            editor.setFloatForKey(6f, PrefKeys.KEY_MAP_ZOOM)
        }
        val initialParams = ResourceHelper.getStringById(R.string.defaultLayerParams)
        if (initialParams != null) {
            if (!Prefs.contains(PrefKeys.KEY_MAP_OVERLAYPARMSFORMAT))
                editor.setStringForKey(initialParams, PrefKeys.KEY_MAP_OVERLAYPARMSFORMAT)
        }

        val initialStyle = ResourceHelper.getStringById(R.string.defaultLayerStyle)
        if (initialStyle != null) {
            if (!Prefs.contains(PrefKeys.KEY_MAP_OVERLAYSTYLE))
                editor.setStringForKey(initialStyle, PrefKeys.KEY_MAP_OVERLAYSTYLE)
        }

        // Recording the version last means the next launch with the same version skips migration.
        editor.setStringForKey(appVersion, PrefKeys.KEY_LAST_VERSION)
        editor.synchronize()
    }

    // Util
    fun archiveAccountLocations() {
        // locations is null when LocationManager returns no static locations, and the entry is
        // still added under the username as a JSON null.
        val locations = LocationManager.getStaticLocations()?.let {
             LocationSerializer.serializeArray(it)
        }

        val username = LoginManager.account?.username

        if(username != null) {
            var accounts = Prefs.jsonObjectForKey("accounts")
            if(accounts == null) {
                accounts = JsonObject()
            }
            // Nothing is stored when the username fails isValid, even if a fresh accounts object
            // was created in memory.
            if(username.isValid()) {
                accounts.add(username, locations)
                Prefs.setJsonObjectForKey(accounts, "accounts")
                Prefs.synchronize()
            }
        }
    }

    private fun restoreIndexedLocation(inLocations : List<Location>, inIndex: Int, inInfoPopup: InfoPopup?) {
        // Same as inIndex < size. Each addLocation callback starts the next index, so locations
        // are added strictly in order. With two locations the calls run for indices 0 and 1, then
        // 2 takes the else branch.
        if(inIndex+1 <= inLocations.count()) {
            val loc = inLocations[inIndex]
            inInfoPopup?.show(String.format("Restoring location \n%s...", loc.name))
            // Continue with the next location once this one has been added
            LocationManager.addLocation(loc) {
                restoreIndexedLocation(inLocations, inIndex + 1, inInfoPopup)
            }
        } else {
            // Reached only after every location has been added: it hides the popup and deletes
            // this user's archive, re-reading the username from LoginManager.
            inInfoPopup?.hide()
            val username = LoginManager.account?.username
            val accounts = Prefs.jsonObjectForKey("accounts")
            if(accounts != null && username?.isValid() == true) {
                accounts.remove(username)
                Prefs.setJsonObjectForKey(accounts, "accounts")
                Prefs.synchronize()
            }
        }
    }

    fun restoreAccountLocations(inActivity : FragmentActivity?) {
        var locations : List<Location>? = null
        val username = LoginManager.account?.username
        // accounts is looked up only for a signed-in user. locations becomes an empty list
        // whenever both exist, and it stays empty if the username fails isValid or has no archived
        // array.
        val accounts = if(username != null) { Prefs.jsonObjectForKey("accounts") } else { null }
        if(username != null && accounts != null) {
            locations = ArrayList()

            if(username.isValid()) {
                val serializedLocations = accounts.arrayForKey(username)
                if(serializedLocations != null) {
                    locations = LocationSerializer.deserializeArray(serializedLocations)
                }
            }
        }

        // A null or empty list starts no restore, so in that case the archived entry is not
        // removed either.
        if(locations?.isEmpty() == false) {
            restoreIndexedLocation(locations, 0, inActivity?.let { InfoPopup(it) })
        }
    }

    fun isNewVersion(): Boolean {
        return newVersion
    }

    /**
     * Stores the timeout unchanged under the caller's key, such as KEY_ALL_CLEAR_TIMEOUT.
     */
    fun setAllClearTimeout(inPrefKey: String, inTime: Int) {
        Prefs.setIntegerForKey(inTime, inPrefKey)
        Prefs.synchronize()
    }

    fun setRangeRingDistance(inPrefKey: String, inDistance: Double, inDistanceUnit: EnumUnitDistance) {
        // Values written here are always converted to kilometers, whatever unit the caller passes.
        val convertedDistance = inDistanceUnit.convert(inDistance, EnumUnitDistance.KILOMETER)
        Prefs.setDoubleForKey(convertedDistance, inPrefKey)
        Prefs.synchronize()
    }

    /**
     * Fixed values; no preference changes them.
     */
    val lightningTimeoutMinutes: Int get() {
        return 30
    }

    val lightningRadiusKilometers: Int get() {
        return 13
    }


    //---------------------------------------------------------------------------------------------

    // 7779311 marks a temperature that has not been stored yet
    var currentTemperature: Int
        get() = Prefs.integerForKeyWithDefault(PrefKeys.KEY_CURRENT_TEMPERATURE,
            7779311)
        set(inTemperatureValue) {
            Prefs.setIntegerForKey(inTemperatureValue,
                PrefKeys.KEY_CURRENT_TEMPERATURE)
            Prefs.synchronize()
        }


    /**
     * Returns null while the sentinel is stored; otherwise it appends a degree sign, so 72 gives
     * "72°". A real stored value equal to the sentinel also reads as unset.
     */
    fun getCurrentTemperatureAsString(): String? {
        var temperatureString: String? = null
        val currentTemperature = Prefs.integerForKeyWithDefault(
            PrefKeys.KEY_CURRENT_TEMPERATURE,
            7779311)
        if (currentTemperature != 7779311) {

            temperatureString = "$currentTemperature\u00B0"
        }
        return temperatureString
    }
}
