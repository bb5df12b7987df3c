/*
 * Plays two roles chosen by arity. With 0 it is a predicate telling whether a Location matches
 * locationArg. Otherwise it takes a Boolean delete result: on true it refreshes ranged locations
 * with a PushResponseCallback for locationArg, and on false it prints a failure message.
 */
package app.location.callbacks

import com.soltanex.android.location.Location
import com.valteno.android.weatherops.managers.DataManager
import app.push.PushResponseCallback

class LocationDeleteHandler(
    val locationArg: Location,
    // selects which of the combined behaviours invoke() performs
    val arity: Int,
) : Function1<Any, Any> {

    override operator fun invoke(p1: Any) = when (arity) {
        0 -> {
            val location = p1 as Location
            // Matching tries three rules: both are the current location, or locationArg has a
            // non-empty identifier equal to the other's, or locationArg has no identifier and the
            // names are equal. For example, two unregistered locations both named "Home" match.
            val currentLocation = this.locationArg.isCurrentLocation() && location.isCurrentLocation()
            val useIdentifier = this.locationArg.identifier.isNotEmpty() && this.locationArg.identifier == location.identifier
            val useName = this.locationArg.identifier.isEmpty() && this.locationArg.name == location.name
            currentLocation || useIdentifier || useName
        }
        else -> {
            val success = p1 as Boolean
            if (success) {
                DataManager.rangedLocationManager.refreshRangedLocations(PushResponseCallback(this.locationArg, 2))
            } else {
                print("failed deleting ${this.locationArg.name}")
            }
        }
    }
}
