/*
 * Handles the JsonObject/IOException result of a location request. Arity 0 registers a static
 * location and other arities remove it. On success, LocationManager's static list is updated
 * first. In both outcomes, refreshLocations is then called with a BooleanCallbackAdapter that
 * carries the computed success flag to callback.
 */
package app.location.callbacks

import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationManager
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import java.io.IOException

class LocationRegistrationCallback(
    val location: Location,
    val callback: Function1<Boolean, Any>?,
    // selects which of the combined behaviours invoke() performs
    val arity: Int,
) : Function2<JsonObject?, IOException?, Unit> {

    fun onResponse(data: JsonObject?, exception: IOException?) {
        when (arity) {
            0 -> {
                // Adding needs both a response body and no exception.
                val success = data != null && exception == null
                if (success) {
                    val identifier = data.stringForKey("id")
                    // A response with no id string adds nothing, but success is still reported as
                    // true.
                    if (identifier != null) {
                        this.location.identifier = identifier
                        LocationManager.addStaticLocation(this.location)
                    }
                }

                LocationManager.refreshLocations(
                    BooleanCallbackAdapter(
                        callback = callback,
                        success = success,
                        arity = 0,
                    )
                )
            }
            else -> {
                // Removal counts as successful whenever no exception arrived, even with a null
                // body.
                val success = exception == null
                if (success) {
                    LocationManager.removeStaticLocation(this.location)
                }

                LocationManager.refreshLocations(
                    BooleanCallbackAdapter(
                        callback = callback,
                        success = success,
                        arity = 1,
                    )
                )
            }
        }
    }

    /**
     * Every arity goes to onResponse, which does the branching.
     */
    override operator fun invoke(p1: JsonObject?, p2: IOException?) = when (arity) {
        else -> onResponse(p1, p2)
    }
}
