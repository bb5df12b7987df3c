package settings

import com.soltanex.android.location.Location
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.RangedLocation
import java.io.IOException
import kotlin.jvm.internal.Ref

/**
 * Read reply for one static location after a ring was disabled: its ring with the disabled ring's
 * radius is deleted. [readResult] is shared by the replies of all static locations and holds the
 * last read's rings, or its error.
 */
class StaticLocationRingCallback(
    private val readResult: Ref.ObjectRef<Any?>,
    private val rangedLocation: RangedLocation,
    private val staticLocation: Location
) : (List<RangedLocation>, IOException?) -> Unit {

    override fun invoke(rangedLocations: List<RangedLocation>, error: IOException?) {
        readResult.element = error ?: rangedLocations
        rangedLocations.firstOrNull { it.radius == rangedLocation.radius }?.let {
            DataManager.rangedLocationManager.deleteRangedLocation(it) { }
        }
    }
}
