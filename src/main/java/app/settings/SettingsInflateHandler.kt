/*
 * Binds a settings row once its stub inflates, casting target by mode: the fragment for modes 0
 * and 1 and a view otherwise, so a mismatched target throws ClassCastException. The lightning row
 * starts indeterminate and refreshes ranged locations through a result handler. The metric row
 * mirrors the stored unit preference and hands clicks to a toggle handler. The remaining row gets
 * a red label and a hidden toggle, and its clicks go to a dispatcher.
 */
package app.settings

import android.graphics.Color
import android.view.View
import android.view.ViewStub
import androidx.databinding.DataBindingUtil
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.IncludeSettingsItemBinding
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.valteno.android.weatherops.managers.DataManager
import app.location.alerts.ResultHandler
import app.popup.ClickDispatcher

/**
 * ViewStub inflate handler for settings items: mode 0 is the lightning item, mode 1 the metric units item,
 * any other mode the reset app hints item
 */
class SettingsInflateHandler(
	private val target: Any,
	private val mode: Int
) : ViewStub.OnInflateListener {
	override fun onInflate(stub: ViewStub, inflated: View) {
		when (this.mode) {
			0 -> (target as SettingsFragment).run {
				// Stored on the fragment so that later lightning updates can reach this row's
				// views.
				lightningBinding = DataBindingUtil.bind(inflated)
				lightningBinding?.apply {
					itemToggle?.setIndeterminate()
					itemToggle?.setContentDescription(ResourceHelper.getStringById(R.string.lightning_alert_checkbox))
					updateLightningItem(lightningBinding, false)
					DataManager.rangedLocationManager.apply {
						// Inside apply, this is the ranged location manager, while this@run is the
						// fragment.
						refreshRangedLocations(ResultHandler(2, this@run, this))
					}
				}
			}
			1 -> (target as SettingsFragment).run {
				val binding = DataBindingUtil.bind<IncludeSettingsItemBinding>(inflated)
				binding?.itemLabel?.text = ResourceHelper.getStringById(R.string.settingsUseMetricUnitsLabel)
				binding?.itemDescription?.text = ResourceHelper.getStringById(R.string.settingsUseMetricUnitsDesc)
				val checkBox = binding?.itemToggle
				checkBox?.setContentDescription(ResourceHelper.getStringById(R.string.use_metric_units_checkbox))
				val usingMetric = PrefsHelper.useMetricUnits()
				checkBox?.isClickable = false
				// Starts from the stored preference, so the box matches the current unit system.
				checkBox?.setChecked(usingMetric)
				checkBox?.setOnClickListener(ToggleClickHandler(0, checkBox, this))
			}
			else -> (target as View).let { button ->
				val binding = DataBindingUtil.bind<IncludeSettingsItemBinding>(inflated)
				binding?.run {
					itemLabel.text = ResourceHelper.getStringById(R.string.settingsResetAppHintsLabel)
					itemDescription.text = ResourceHelper.getStringById(R.string.settingsResetAppHintsDesc)
					itemLabel.setTextColor(Color.RED)
					itemToggle.visibility = View.INVISIBLE
				}
				button.setOnClickListener(ClickDispatcher(button, 24))
			}
		}
	}
}
