/*
 * Handles a settings checkbox click by mode. Mode 0 stores the unit system and relabels the range
 * rings; mode 1 and every other mode toggle a named alert type through the fragment.
 */
package app.settings

import android.view.View
import com.soltanex.android.application.gui.TriStateCheckBox
import com.soltanex.android.core.prefs.PrefsHelper
import com.valteno.android.weatherops.events.EventPrefsKeyUnitSystemChanged
import com.valteno.android.weatherops.fragments.settings.SettingsFragment

class ToggleClickHandler(private val mode:Int,private val checkBox:TriStateCheckBox,private val fragment: SettingsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (mode) {
            0 -> {
                // Reads the box at click time: checked stores metric, unchecked stores us, and an
                // event then announces the change.
                PrefsHelper.setUnitSystem(if (checkBox.isChecked()) "metric" else "us")
				EventPrefsKeyUnitSystemChanged.post()
                fragment.rangeRings?.configureLightningRangeRingLabels()
            }
			1 -> fragment.toggleCheckbox(checkBox, "WDT_HEAVY_RAIN")
			else -> fragment.toggleCheckbox(checkBox, "WDT_TROPICAL_THREAT")
        }
    }
}
