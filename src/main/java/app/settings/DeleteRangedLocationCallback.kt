/*
 * Handles the result of reading ranged locations. It looks for the entry whose name matches the
 * given range and whose locationID matches the static location, and stores it in a shared
 * reference cell. It then asks the ranged-location manager to delete that entry, passing a delete
 * handler built for that location.
 */
package app.settings

import app.location.callbacks.LocationDeleteHandler
import com.soltanex.android.location.Location
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.RangedLocation
import java.io.IOException
import kotlin.jvm.internal.Ref

class DeleteRangedLocationCallback(
    val foundRange: Ref.ObjectRef<RangedLocation?>,
    val rangedLocation: RangedLocation,
    val staticLocation: Location
) : (Any?, Any?) -> Unit {

    override fun invoke(res: Any?, err: Any?) {

        val arrayRangedLocation = res as List<*>
        val error = err as IOException?
        if (error == null) {
            // Nothing is deleted if no entry matches both name and locationID.
            foundRange.element = arrayRangedLocation.firstOrNull { (it as RangedLocation).name == rangedLocation.name && it.locationID == staticLocation.identifier } as RangedLocation?
            foundRange.element?.let { found ->
                DataManager.rangedLocationManager.deleteRangedLocation(
                    found,
                    LocationDeleteHandler(staticLocation, 1)::invoke
                )
            }
        } else {
            print("error reading ranged location")
        }
    }
}
