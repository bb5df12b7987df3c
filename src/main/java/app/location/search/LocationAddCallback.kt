/*
 * Chains two asynchronous results after a searched location is confirmed. A non-zero-mode callback
 * reacts to the add by showing progress and registering range rings with a fresh mode-0 callback.
 * That callback either finishes the screen and records analytics, or reports the failure in the
 * same popup.
 */
package app.location.search

import androidx.core.app.NavUtils
import com.soltanex.android.location.Location
import com.valteno.android.weatherops.fragments.location.add.LocationSearchConfirmFragment
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.managers.DataManager

class LocationAddCallback(
    fragment: LocationSearchConfirmFragment,
    location: Location,
    mode: Int,
) : (Boolean) -> Unit {

    val fragment: LocationSearchConfirmFragment
    val location: Location
    val mode: Int

    init {
        this.fragment = fragment
        this.location = location
        this.mode = mode
    }

    // Mode 0 handles the range-rings registration result, any other mode the location-add result.
    fun onResult(success: Boolean) {
        when (mode) {
            0 -> if (success) {
                fragment.mInfoPopup.hide()
                val activity = fragment.activity
                // A detached fragment has no activity, so navigation is skipped, but the add is
                // still tracked.
                if (activity != null) {
                    NavUtils.navigateUpFromSameTask(activity)
                }
                SegmentAnalytics.trackAddLocation(location)
            } else {
                fragment.mInfoPopup.showWithDismissButton("Error Adding Range Rings!")
            }
            else -> if (success) {
                fragment.mInfoPopup.show("Registering Range Rings...")
                DataManager.rangedLocationManager.addRangedLocation(location, LocationAddCallback(fragment, location, 0))
            } else {
                fragment.mInfoPopup.showWithDismissButton("Error Adding Location!")
            }
        }
    }

    /**
     * This lets an instance be passed wherever a (Boolean) -> Unit callback is expected; it simply
     * forwards to onResult.
     */
    override fun invoke(success: Boolean) {
        onResult(success)
    }
}
