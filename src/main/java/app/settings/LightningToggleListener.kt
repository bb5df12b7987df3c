package app.settings

import android.widget.CompoundButton
import com.soltanex.android.application.gui.TriStateCheckBox
import com.soltanex.android.push.PushManager
import com.segment.analytics.Analytics
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.helpers.disableLightningAlerts
import com.valteno.android.weatherops.helpers.enableLightningAlerts
import com.valteno.android.weatherops.helpers.weatherOpsTrack
import com.valteno.android.weatherops.managers.RangedLocationManager
import app.location.callbacks.MultiModeCallback

/**
 * Enables or disables lightning alerts when the lightning checkbox changes and tracks the change
 */
class LightningToggleListener(
	private val lightningCheckBox: TriStateCheckBox,
	private val analytics: Analytics,
	private val rangedManager: RangedLocationManager,
	private val fragment: SettingsFragment
) : CompoundButton.OnCheckedChangeListener {
	/**
	 * Shows the lightning checkbox as indeterminate, logs an add or remove analytics event, and
	 * asks the push manager to enable or disable lightning alerts. Each request carries a callback
	 * that holds the checkbox and the fragment.
	 */
	override fun onCheckedChanged(button:CompoundButton, checked: Boolean) {
		// Set first, so the box shows a pending state while the request runs.
		lightningCheckBox.setIndeterminate(true)
		if (!checked) {
			analytics.weatherOpsTrack("Remove Lightning", "REMOVE_LIGHTNING", null)
			// Only the disabling callback also receives the ranged location manager.
			PushManager.disableLightningAlerts(MultiModeCallback(rangedManager, 2, lightningCheckBox, fragment))
		} else {
			analytics.weatherOpsTrack("Add Lightning", "ADD_LIGHTNING", null)
			PushManager.enableLightningAlerts(LightningAlertsCallback(1, lightningCheckBox, fragment))
		}
	}
}
