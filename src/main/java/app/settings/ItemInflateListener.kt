package app.settings

import android.view.View
import android.view.ViewStub
import androidx.databinding.DataBindingUtil
import settings.CustomAlertRowListener
import com.valteno.android.weatherops.databinding.IncludeSettingsItemBinding
import com.valteno.android.weatherops.fragments.settings.SettingsFragment

/**
 * Inflate handler for custom alert settings items (bind, set texts, set the checkbox state and notify the optional callback)
 */
class ItemInflateListener(
	private val label: String?,
	private val description: String?,
	private val fragment: SettingsFragment,
	private val alertType: String,
	private val inSetupCheckBox: CustomAlertRowListener?
) : ViewStub.OnInflateListener {
	/**
	 * A null binding skips everything, leaving the texts unset and the callback unnotified.
	 */
	override fun onInflate(stub: ViewStub, inflated: View) {
		DataBindingUtil.bind<IncludeSettingsItemBinding>(inflated)?.run {
			itemLabel.text = label
			itemDescription.text = description
			itemToggle.run {
				// The checkbox state is refreshed before the callback runs, so the callback sees
				// the stored setting for this alert type.
				fragment.refreshCheckBox(this, alertType)
				inSetupCheckBox?.onCustomAlertConfigured(this)
			}
		}
	}
}
