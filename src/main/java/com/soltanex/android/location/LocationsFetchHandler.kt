/*
 * Acts as the completion function for a locations fetch. An error or a null response notifies
 * LocationManager observers with ERROR. Otherwise the valid Locations in the "locations" array are
 * merged into the static locations, which are then written to disk.
 */
package com.soltanex.android.location

import com.google.gson.JsonObject
import java.io.IOException

/** Stores the fetched locations and writes them to disk. */
class LocationsFetchHandler(private val callback: ((success: Boolean) -> Unit)?) :
    (JsonObject?, IOException?) -> Unit {

    override fun invoke(response: JsonObject?, error: IOException?) {
        if (error != null || response == null) {
            LocationManager.notifyObserversFor(
                LocationManager.EnumChangedLocation.ERROR
            )
        } else {
            // parse the Location objects from the response
            val locations = response.get("locations")?.asJsonArray?.let { jsonLocations ->
                LocationSerializer.deserializeArray(jsonLocations)
            }
            // A response without a "locations" key changes nothing, yet the callback still reports
            // success.
            if (locations != null) {
                LocationManager.mergeStaticLocations(locations)
                LocationManager.writeStaticLocationsToDisk(LocationManager.staticLocations)
            }
        }
        callback?.invoke(error == null && response != null)
    }
}
