/*
 * Keeps the app's list of ranged locations (named rings with a radius, all-clear timeout and event
 * types) in memory, writes every change to encrypted Prefs and announces it with
 * EventRangedLocationsUpdated. The list is restored from Prefs when the manager is built, and
 * refreshRangedLocations replaces it with the server's copy. Creates, deletes, reads and updates
 * go through PushManager and report back through callbacks. Adding a location copies the rings
 * stored for "Current Location", sends one request per ring, and then refreshes the list.
 */
package com.valteno.android.weatherops.managers

import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.Location
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.toJsonArrayNullable
import com.soltanex.android.utils.extensions.arrayForKey
import com.google.gson.JsonArray
import com.valteno.android.weatherops.events.EventRangedLocationsUpdated
import com.valteno.android.weatherops.model.RangeSetting
import java.io.IOException
import kotlin.jvm.internal.Ref
import kotlin.properties.Delegates

class RangedLocationManager {
    private val storageKey = "RangedLocations"
    /**
     * Every assignment runs this observer, including the one in init and the one in reset: the
     * list is serialized to a JSON array, stored encrypted under storageKey and synchronized, and
     * then the update event is posted.
     */
    internal var rangedLocations: List<RangedLocation> by Delegates.observable(
        listOf()
    ) { _, _, rangedLocations ->
        val rangedLocationsJson = RangedLocationSerializer.serializeArray(rangedLocations).toString()
        Prefs.encryptStringForKey(rangedLocationsJson, storageKey)
        Prefs.synchronize()

        EventRangedLocationsUpdated.post()
    }

    init {
        // The stored list replaces the empty default only when the decrypted text yields a JSON
        // array; otherwise the list stays empty.
        Prefs.decryptStringForKey(storageKey).toJsonArrayNullable()?.let {
            rangedLocations = RangedLocationSerializer.deserializeArray(it)
        }
    }

    fun createRangedLocations(
        location: Location,
        ranges: List<RangeSetting>,
        callback: (success: Boolean) -> Unit
    ) {
        createRangedLocations(location.rangedLocationId, ranges, callback)
    }

    fun createRangedLocations(
        locationId: String,
        ranges: List<RangeSetting>,
        callback: (success: Boolean) -> Unit
    ) {
        // A mutable box shared by all the request callbacks, which AND their results into it. For
        // example, with three ranges where the second fails, it goes true, false, false, so the
        // caller gets false.
        val isAllSuccessful = Ref.BooleanRef()
        isAllSuccessful.element = true
        // Each completed request removes its own range, and the caller is notified once, when the
        // last one finishes. With an empty ranges list no request is sent and it succeeds at once.
        if (ranges.isEmpty()) callback(true)
        // A copy that the callbacks remove from, so the original ranges list is never changed.
        val remainingRanges = ranges.toMutableList()
        for (range in ranges) {
            PushManager.createRangedLocation(
                locationId,
                range.radiusKm,
                range.allClearTimeout,
                range.name,
                range.types,
            ) { _, error ->
                isAllSuccessful.element = isAllSuccessful.element && error == null
                remainingRanges.remove(range)
                if (remainingRanges.isEmpty()) {
                    if (isAllSuccessful.element) {
                        callback(true)
                    } else {
                        callback(false)
                    }
                }
            }
        }
    }

    fun addRangedLocation(location: Location, callback: (success: Boolean) -> Unit) {
        val ranges = mutableListOf<RangeSetting>()
        // One all-clear timeout applies to every copied ring; it is 30 when the
        // "allAllClearTimeout" key is unset.
        val allClearTimeout = Prefs.integerForKeyWithDefault("allAllClearTimeout", 30)

        // Lightning is requested only when the device's own ring already lists it (see
        // lightingAlertsEnabled).
        val eventTypes = JsonArray().apply {
            if (lightingAlertsEnabled) { add("REAL_TIME_LIGHTNING") }
        }

        // Each stored ring whose location field is exactly "Current Location" gives its name and
        // radius, with the radius converted to Float, to one new range.
        for (ring in rangedLocations.filter { it.location == "Current Location" }) {
            ranges.add(RangeSetting(ring.name, ring.radius.toFloat(), allClearTimeout, eventTypes))
        }

        // The new rings are read back, so the location's rings (their names and radii) are known here too.
        createRangedLocations(location, ranges) { success ->
            refreshRangedLocations()
            callback(success)
        }
    }

    /**
     * Only the server is asked to delete this one ring; the cached list is not changed here.
     * Success means the error was null, whatever the success flag says.
     */
    fun deleteRangedLocation(rangedLocation: RangedLocation, callback: (success: Boolean) -> Unit) {
        PushManager.deleteRangedLocation(
            rangedLocation.locationID,
            rangedLocation.id
        ) { success, error ->
            if (error == null) {
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    fun deleteRangedLocations(location: Location, callback: (success: Boolean) -> Unit) {
        // The single-argument call removes every ring under the location's ranged-location ID.
        PushManager.deleteRangedLocation(location.rangedLocationId) { success, error ->
            if (error == null) {
                callback(true)
            } else {
                callback(false)
            }
        }
    }

    val lightingAlertsEnabled: Boolean
        get() {
            // Returns false when there is no device ID. Otherwise only the first cached ring with
            // that ID is checked.
            val locationId = PushManager.deviceId ?: return false
            return rangedLocations.firstOrNull { it.locationID == locationId }?.eventTypes?.contains("REAL_TIME_LIGHTNING") ?: false
        }

    val singleRingOnlyForStatic: Boolean
        get() {
            return false
        }

    /**
     * Sorted by ascending radius; for example, radii 50, 10, 25 come back as 10, 25, 50.
     */
    fun rangedLocations(locationId: String): List<RangedLocation> {
        return rangedLocations.filter { it.locationID == locationId }.sortedBy { it.radius }
    }

    fun readDeviceRangeSettings(
        callback: (rangeSettings: List<RangeSetting>, error: IOException?) -> Unit
    ) {
        // If the response has a "rangedLocations" array, the caller gets the parsed settings and a
        // null error. Otherwise the caller gets an empty list and whatever error came back, which
        // may also be null.
        PushManager.readRangedLocation(PushManager.deviceId) { ringArray, error ->
            ringArray?.arrayForKey("rangedLocations")?.let {
                val rangeSettings = RangeSetting.deserializeArray(it)
                callback(rangeSettings, null)
            } ?: callback(listOf(), error)
        }
    }

    fun readRangedLocation(
        location: Location,
        callback: (rangedLocations: List<RangedLocation>, error: IOException?) -> Unit
    ) {
        // Reads by location.identifier, not rangedLocationId, and leaves the cache untouched.
        PushManager.readRangedLocation(location.identifier) { ringArray, error ->
            ringArray?.arrayForKey("rangedLocations")?.let {
                val rangedLocations = RangedLocationSerializer.deserializeArray(it)
                callback(rangedLocations, null)
            } ?: callback(listOf(), error)
        }
    }

    /**
     * The cache is replaced only when the response has a "rangedLocations" array. The callback
     * receives the error even in that case.
     */
    fun refreshRangedLocations(callback: ((rangedLocations: List<RangedLocation>, error: IOException?) -> Unit)? = null) {
        PushManager.readRangedLocations { ringArray, error ->
            ringArray?.arrayForKey("rangedLocations")?.let {
                val rangedLocations = RangedLocationSerializer.deserializeArray(it)
                this@RangedLocationManager.rangedLocations = rangedLocations
                callback?.invoke(rangedLocations, error)
            } ?: callback?.invoke(listOf(), error)

            // Posted whether or not the read worked, so listeners also hear about failed
            // refreshes.
            EventRangedLocationsUpdated.post()
        }
    }

    fun reset() {
        // Because of the observer, this also stores an empty array in Prefs and posts the update
        // event.
        this.rangedLocations = listOf()
    }

    fun updateRangedLocation(
        location: RangedLocation,
        setting: RangeSetting,
        callback: (rangedLocation: RangedLocation?, error: IOException?) -> Unit
    ) {
        PushManager.updateRangedLocation(
            location.locationID,
            location.id,
            setting.payload()
        ) { _, error ->
            val result = if (error == null) location else null
            // On success the ring is passed back as it was given; the new setting is not applied
            // to it and nothing is re-read.
            callback(result, error)
        }
    }
}

/**
 * For the current location, the device ID is used when there is one, falling back to identifier.
 * Every other location uses its identifier.
 */
val Location.rangedLocationId: String
    get() = if (isCurrentLocation()) PushManager.deviceId ?: identifier else identifier
