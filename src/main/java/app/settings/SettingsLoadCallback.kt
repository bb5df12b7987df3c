/*
 * Loads settings state into the settings fragment from one of two sources, chosen by id. Id 0
 * parses a JSON list of enabled event types and enables the settings list. Any other id reads the
 * device's ranged locations, maps the three ring entries, settles on one all-clear timeout, and
 * hands the ring radii and timeout to the range-ring view. Nothing happens on a response error, a
 * missing eventTypes array or a null device id.
 */
package app.settings

import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import com.valteno.android.weatherops.fragments.settings.ListItemStatus
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.prefs.WxOpsPrefsHelper
import java.io.IOException

class SettingsLoadCallback(
    val fragment: SettingsFragment,
    val id: Int
) : (Any?, Any?) -> Unit {

    override fun invoke(res: Any?, err: Any?) {
        when (id) {
            0 -> {
                val response = res as JsonObject?
                val error = err as IOException?
                if (error == null) {
                    val eventTypes = response.arrayForKey("eventTypes")
                    if (eventTypes != null) {
                        val eventTypeStrings = ArrayList<String>()
                        // Entries without a type string are skipped, so enabledTypes can be
                        // shorter than the array; an empty array clears it.
                        for (i in 0..eventTypes.size() - 1) {
                            val obj = eventTypes[i] as JsonObject
                            val eventType = obj.stringForKey("type")
                            if (eventType != null) {
                                eventTypeStrings.add(eventType)
                            }
                        }
                        // The list is enabled and redrawn only after enabledTypes is replaced, so
                        // rows render with the new set.
                        fragment.enabledTypes = eventTypeStrings
                        fragment.binding.settingsList.isEnabled = true
                        fragment.notifyDataSetChanged()
                    }
                }
            }
            else -> {
                val deviceId = PushManager.deviceId
                deviceId?.let {
                    val locations = DataManager.rangedLocationManager.rangedLocations(it)
                    // Clearing first stops rings missing from this read from keeping old entries;
                    // if a name repeats, the last entry wins.
                    fragment.rangeRingValues.clear()
                    val timeouts = ArrayList<Int>()
                    for (i in 0..locations.size - 1) {
                        val location = locations[i]
                        if (location.name == "Inner Ring") {
                            fragment.rangeRingValues["Inner Ring"] = location
                        }
                        if (location.name == "Middle Ring") {
                            fragment.rangeRingValues["Middle Ring"] = location
                        }
                        if (location.name == "Outer Ring") {
                            fragment.rangeRingValues["Outer Ring"] = location
                        }
                        // Every location's timeout is collected, ring or not, for the agreement
                        // check below.
                        timeouts.add(location.allClearTimeout)
                    }
                    val innerRing = fragment.rangeRingValues["Inner Ring"]
                    // A missing ring reports radius 0.0; for example, with only Inner and Outer
                    // present, the middle range passed on is 0.0.
                    val innerRange = if (innerRing != null) {
                        innerRing?.radius
                    } else {
                        0.0
                    }
                    val middleRing = fragment.rangeRingValues["Middle Ring"]
                    val middleRange = if (middleRing != null) {
                        middleRing?.radius
                    } else {
                        0.0
                    }
                    val outerRing = fragment.rangeRingValues["Outer Ring"]
                    val outerRange = if (outerRing != null) {
                        outerRing?.radius
                    } else {
                        0.0
                    }
                    fragment.lightningStatus = ListItemStatus.ENABLED
                    fragment.updateLightningItem(fragment.lightningBinding, true)
                    // The inner ring supplies the reference timeout, or 30 when it is absent. For
                    // example, timeouts [45, 45] keep 45, while [45, 60] give 30.
                    val timeout = if(innerRing != null) {
                        innerRing.allClearTimeout
                    } else {
                        30
                    }
                    // locations that disagree on the all-clear timeout fall back to 30
                    val timeoutInt = if (!timeouts.all { t -> t == timeout }) { 30 } else { timeout  }
                    // This is the same key AllClearTimeoutOption carries.
                    WxOpsPrefsHelper.setAllClearTimeout("allAllClearTimeout", timeoutInt)
                    // When rangeRings is null, only the status update and the popup hiding take
                    // effect.
                    fragment.rangeRings?.setupRanges(innerRange!!, middleRange!!, outerRange!!, timeoutInt)
                    fragment.hideInfoPopup()
                }
            }
        }
    }

}
