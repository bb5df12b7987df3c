/*
 * Wraps one LocationListFragment action as a bound one-argument function reference, so it can be
 * handed wherever a (Location) -> Any? callback is expected.
 */
package app.location.callbacks

import com.soltanex.android.location.Location
import com.valteno.android.weatherops.fragments.location.LocationListFragment
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Reference to a location list action: mode 0 opens the location screen,
 * any other mode removes the location item.
 */
class LocationListFunctionRef(
    private val receiver: LocationListFragment,
    private val mode: Int
) : FunctionReferenceImpl(
        1,
        receiver,
        LocationListFragment::class.java,
        if (mode != 1) "goToLocationActivity" else "triggerRemoveLocationItem",
        if (mode != 1) "goToLocationActivity(Lcom/soltanex/android/location/Location;)V"
        else "triggerRemoveLocationItem(Lcom/soltanex/android/location/Location;)V",
        0
    ),
    Function1<Location, Any?> {

    /**
     * Dispatches on mode: 0 opens the location screen, and any other value, such as 1 or 2,
     * removes the item.
     */
    override fun invoke(location: Location) {
        when (mode) {
            0 -> receiver.goToLocationActivity(location)
            else -> receiver.triggerRemoveLocationItem(location)
        }
    }
}
