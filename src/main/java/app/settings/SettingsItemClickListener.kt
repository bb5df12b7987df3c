/*
 * Handles taps in the settings and location-search lists, and kind picks the screen. Kind 0 sets a
 * range-ring distance, kind 1 sets the all-clear timeout, and anything else opens location
 * confirmation. For kinds 0 and 1 the list's tag holds the TextView being edited, and that
 * TextView's tag holds its option object, so both tags must be set before taps arrive. A timeout
 * change is re-saved for each ranged location and then pushed by deleting and re-adding the ranged
 * locations of every static location.
 */
package app.settings

import android.view.View
import android.widget.AdapterView
import android.widget.TextView
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitDistance
import com.soltanex.android.location.LocationManager
import com.soltanex.android.utils.extensions.hideSoftKeyboard
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.stripNonNumeric
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.location.add.LocationSearchConfirmFragment
import com.valteno.android.weatherops.fragments.location.add.LocationSearchFragment
import com.valteno.android.weatherops.fragments.settings.SettingsRangeRings
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper

/**
 * ref must be a SettingsRangeRings for kinds 0 and 1 and a LocationSearchFragment otherwise, or
 * the cast below throws.
 */
class SettingsItemClickListener(
    val ref: Any,
    val kind: Int
) : AdapterView.OnItemClickListener {

    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        when(kind) {
            0 -> {
                val rangeRings = ref as SettingsRangeRings

                rangeRings.dismissDialogAndTrack()
                val textView = view as TextView
                val distanceStr = textView.text.toString().stripNonNumeric()
                val distance = if(!distanceStr.isNullOrEmpty()) { distanceStr!! } else { "0" }
                val tView = parent!!.tag as TextView
                tView.text = textView.text
                val distanceFl = distance.toDouble()
                val distanceLimits = tView.tag as RangeRingLimits
                // The stored distance is tagged as kilometres or miles according to the current
                // metric preference.
                val unitType = if(PrefsHelper.useMetricUnits()) { EnumUnitDistance.KILOMETER } else { EnumUnitDistance.MILE }
                WxOpsPrefsHelper.setRangeRingDistance(distanceLimits.prefKey, distanceFl, unitType)
                var rangeRing = ""
                val binding = rangeRings.lightningBinding
                // The edited TextView is compared against the three ring views to choose which
                // distance field and label to update; any other view leaves rangeRing empty.
                when(tView) {
                    binding.innerRingValue -> {
                        rangeRings.innerRingDistance = SettingsRangeRings.toMetricDistance(distanceFl)
                        rangeRing = "Inner Ring"
                    }
                    binding.middleRingValue -> {
                        rangeRings.middleRingDistance = SettingsRangeRings.toMetricDistance(distanceFl)
                        rangeRing = "Middle Ring"
                    }
                    binding.outerRingValue -> {
                        rangeRings.outerRingDistance = SettingsRangeRings.toMetricDistance(distanceFl)
                        rangeRing = "Outer Ring"
                    }
                }

                // The setting is saved under the ring's label with the current all-clear timeout
                // and the metric-converted distance.
                rangeRings.saveRangeSetting(rangeRings.allClearTimeout,rangeRing, SettingsRangeRings.toMetricDistance(distanceFl).toFloat())
            }
            1 -> {
                val rangeRings = ref as SettingsRangeRings
                rangeRings.dismissDialogAndTrack()
                val textView = view as TextView
                val tView = parent!!.tag as TextView
                tView.text = textView.text
                val timeoutStr = textView.text.toString().stripNonNumeric()
                // A timeout row without digits is stored as 0.
                val timeout = if(!timeoutStr.isNullOrEmpty()) { timeoutStr!!.toInt() } else { 0 }
                val options = tView.tag as AllClearTimeoutOption
                WxOpsPrefsHelper.setAllClearTimeout(options.prefKey, timeout)
                // Every existing ranged location is re-saved with the new timeout, keeping its own
                // name and radius.
                for((_, rangedLocation) in rangeRings.rangedLocations) {
                    rangeRings.saveRangeSetting(timeout, rangedLocation.name, rangedLocation.radius.toFloat())
                }

                val locations =  LocationManager.getStaticLocations()
                // With no static locations there is no popup and no deletion. Otherwise each
                // location's ranged entries are deleted, and the kind 1 callback re-adds them on
                // success.
                if(locations.isNotEmpty()) {
                    val fragment = rangeRings.fragmentRef.get()
                    fragment?.showInfoPopup("Saving Setting")
                    for(location in locations) {
                        val callback = RangedLocationResultCallback(location, fragment, 1)
                        DataManager.rangedLocationManager.deleteRangedLocations(location, callback)
                    }
                }

            }
            else -> {
                val activity = ref as LocationSearchFragment
                // The keyboard is hidden first; a null adapter or item then makes the tap do
                // nothing.
                activity.binding.locationSearchAddress.hideSoftKeyboard()
                val adapter = activity.adapter
                val location = adapter?.getItem(position)
                location?.let {
                    val locationSearchConfirmFragment = LocationSearchConfirmFragment()
                    locationSearchConfirmFragment.setLocation(it)
                    // The confirm fragment is added over the search fragment, which is hidden
                    // rather than removed. The transaction goes on the back stack, so pressing
                    // back shows the search again.
                    activity.activity?.supportFragmentManager?.beginTransaction()?.setCustomAnimations(R.anim.transition_from_right, R.anim.transition_to_left, R.anim.transition_to_right, R.anim.transition_from_left)?.add(R.id.fragmentContainer, locationSearchConfirmFragment)?.hide(activity)?.addToBackStack(null)?.commit()
                }

            }

        }
    }

}
