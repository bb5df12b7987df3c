/*
 * Routes a result to the fragment by kind: kind 0 expects an Alert and refreshes the fragment's
 * contents, and any other kind expects a String and clears the audio button's pressed state.
 */
package com.valteno.android.weatherops.fragments.location.customAlert

import com.soltanex.android.location.feeds.model.locationalert.Alert

class CustomAlertDetailCallback(private val kind: Int, private val fragment: CustomAlertDetailFragment
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                value as Alert
                fragment.refreshContents()
            }
            else -> {
                value as String
                val audioButton = fragment.binding.playAlertAudio
                audioButton.isPressed = false

            }
        }
    }

}
