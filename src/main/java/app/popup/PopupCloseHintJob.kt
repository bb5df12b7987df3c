/*
 * Switches the popup to a finished state by appending a touch-to-close hint to the text. It hides
 * both progress bars and their counters, shows an OK dismiss button, and installs a
 * PopupTouchListener built with this popup and kind 1.
 */
package app.popup

import androidx.core.view.isVisible
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.utils.helpers.ResourceHelper
import listeners.PopupTouchListener

internal suspend fun InfoPopup.showCloseHint(text: String) {
    infoText = "$text\n(Touch to close)"
    with(binding) {
        indeterminateProgressBar.isVisible = false
        determinateProgressBar.isVisible = false
        // Copies the bar's visibility, which was just set to false, so both counters are hidden
        // too.
        percentComplete.isVisible = determinateProgressBar.isVisible
        integerComplete.isVisible = determinateProgressBar.isVisible
        dismissButton.isVisible = true
        dismissButton.text = ResourceHelper.getStringById(android.R.string.ok)
        root.setOnTouchListener(
            PopupTouchListener(this@showCloseHint, 1)
        )
    }
}
