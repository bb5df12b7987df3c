/*
 * Blanks the popup's text, drops its touch listener, then removes it from its container.
 */
package app.popup

import com.soltanex.android.application.gui.InfoPopup

internal suspend fun InfoPopup.clearPopup() {
    binding.infoText.text = ""
    binding.root.setOnTouchListener(null)
    removeFromContainer()
}
