/*
 * Completion handler for a lightning-alert toggle request: id 0 marks the disable path, and any
 * other id marks the enable path. In both cases the tri-state box leaves its indeterminate state.
 * The fragment's lightningEnabled flag changes only when no IOException came back, and the
 * fragment's completion hook runs every time.
 */
package app.settings

import com.soltanex.android.application.gui.TriStateCheckBox
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import java.io.IOException

class LightningAlertsCallback(
    val id: Int,
    val checkBox : TriStateCheckBox,
    val fragment: SettingsFragment
) : (Any?, Any?) -> Unit {

    override operator fun invoke(res: Any?, err: Any?) {
        when(id) {
            0 -> {
                val error = err as IOException?
                checkBox.setIndeterminate(false)
                if (error == null) {
                    fragment.lightningEnabled = false
                }

                fragment.onLightningAlertsCompletion(fragment.lightningBinding)
            }
            else -> {

                val error = err as IOException?
                checkBox.setIndeterminate(false)
                if (error == null) {
                    fragment.lightningEnabled = true
                }

                fragment.onLightningAlertsCompletion(fragment.lightningBinding)
            }
        }

    }
}
