/*
 * Gives typed access to the background-tracking flag and the unit system through Prefs, committing
 * each change with synchronize() right after staging it.
 */
package com.soltanex.android.core.prefs

import com.soltanex.android.core.units.UnitFormatter

object PrefsHelper {

    val backgroundTracking: Boolean
        get() = Prefs.booleanForKey(PrefKeys.KEY_BACKGROUND_TRACKING)

    val unitSystem: String
        get() = Prefs.stringForKeyWithDefault(
                PrefKeys.KEY_UNIT_SYSTEM,
                UnitFormatter.localeUnitSystem()
        )

    fun setBackgroundTracking(inTrackLocation: Boolean) {
        Prefs.setBooleanForKey(inTrackLocation, PrefKeys.KEY_BACKGROUND_TRACKING)
        Prefs.synchronize()
    }

    fun setUnitSystem(inUnitSystem: String) {
        // Any value other than "us" or "metric" is ignored without error; until one is stored,
        // unitSystem falls back to UnitFormatter's locale choice.
        if ("us" == inUnitSystem || "metric" == inUnitSystem) {
            Prefs.setStringForKey(inUnitSystem, PrefKeys.KEY_UNIT_SYSTEM)
            Prefs.synchronize()
        }
    }

    fun useMetricUnits() : Boolean {
        return "metric" == unitSystem
    }
}
