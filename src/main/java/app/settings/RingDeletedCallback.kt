package app.settings

import com.valteno.android.weatherops.fragments.settings.SettingsRangeRings
import com.valteno.android.weatherops.managers.RangedLocation

/**
 * Reply to turning a ring off: on success the same ring is removed from the static locations and
 * the ranged locations are reloaded; on failure an error popup is shown.
 */
class RingDeletedCallback(
    private val rings: SettingsRangeRings,
    private val rangedLocation: RangedLocation
) : (Boolean) -> Unit {

    override fun invoke(success: Boolean) {
        if (success) {
            // The ring leaves the static locations only after a successful save, so a failed save
            // keeps it.
            rings.deleteDisabledRingForStaticLocations(rangedLocation)
            rings.finishRangeRing()
        } else {
            // If the fragment is gone, the failure is silent.
            rings.fragmentRef.get()?.showInfoPopupWithClickClose("Error: Could not save")
        }
    }
}
