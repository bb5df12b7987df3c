/*
 * Describes one range-ring option: its preference key, a radius starting at 1.0, and a maximum
 * derived from 100 miles in the user's chosen distance units.
 */
package app.settings

import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.core.units.EnumUnitDistance

class RangeRingLimits(
    val prefKey: String
) {

    var radius = 1.0
    var maxRadius = 0.0

    init {
        val basisUnits = if (PrefsHelper.useMetricUnits()) {
            EnumUnitDistance.KILOMETER
        } else {
            EnumUnitDistance.MILE
        }
        maxRadius = EnumUnitDistance.MILE.convert(100.0, basisUnits)
    }

}
