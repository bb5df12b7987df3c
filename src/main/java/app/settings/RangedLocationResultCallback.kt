/*
 * Reacts to the boolean outcome of ranged-location steps, and kind says which step just finished.
 * Kind 1 follows a delete and re-adds the location with kind 0. Kinds 0 and 2 end a chain by
 * logging or showing an add error. Any other kind follows a delete by refreshing ranged locations,
 * and RangedLocationRefreshCallback then re-adds the location with kind 2. Failures show a popup
 * only when a fragment was supplied.
 */
package app.settings

import com.soltanex.android.location.Location
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.managers.DataManager

class RangedLocationResultCallback(
    val location: Location,
    val fragment: SettingsFragment?,
    val kind: Int
) : (Boolean) -> Unit {

    override operator fun invoke(success: Boolean) {
        when(kind) {
            1 -> {
                if(success) {
                    // The message says deleting because this branch runs after a delete; the add
                    // comes next.
                    print("deleting ranged location for ${location.name}: ${success}")
                    DataManager.rangedLocationManager.addRangedLocation(location, RangedLocationResultCallback(location, fragment, 0))
                } else {
                    fragment?.showInfoPopupWithClickClose("Error Deleting Ranged Location")
                }
            }
            0 -> {
              if(success) {
                  print("adding ranged location for ${location.name}: ${success}")
              } else {
                  fragment?.showInfoPopupWithClickClose("Error Adding Ranged Location")
              }
            }
            2 -> {
              if(success) {
                  print("adding ranged location for ${location.name}: ${success}")
              } else {
                  fragment?.showInfoPopupWithClickClose("Error Adding Ranged Location")
              }
            }
            else -> {
              if(success) {
                  print("success deleting ${location.name}")
                  DataManager.rangedLocationManager.refreshRangedLocations(RangedLocationRefreshCallback(location, success, fragment))
              } else {
                  fragment?.showInfoPopupWithClickClose("Error Deleting Ranged Location")
              }
            }
        }
    }
}
