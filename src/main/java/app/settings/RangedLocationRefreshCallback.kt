/*
 * Runs after ranged locations are refreshed and ignores the refresh result and error. It re-adds
 * the given location through a result callback of kind 2, which only logs success or shows an
 * add-error popup.
 */
package app.settings

import com.soltanex.android.location.Location
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.managers.DataManager

class RangedLocationRefreshCallback(
    val location: Location,
    val success: Boolean,
    val fragment: SettingsFragment?
) : (Any?, Any?) -> Unit {

    override fun invoke(res: Any?, err: Any?) {
        print("deleting ranged location for ${location.name}: ${success}")
        DataManager.rangedLocationManager.addRangedLocation(location, RangedLocationResultCallback(location, fragment, 2))
    }

}
