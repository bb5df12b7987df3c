/*
 * Puts the popup into its running state by setting the text and showing one progress bar. The flag
 * determinateProgressVisible picks between the indeterminate and determinate bars, and the
 * determinate bar and its counters restart from zero.
 */
package app.popup

import android.view.View
import androidx.core.view.isVisible
import com.soltanex.android.application.gui.InfoPopup

internal suspend fun InfoPopup.showProgress(
    text: String,
) {
    infoText = text
    val progressMax = determinateProgressMax

    with(binding) {
        indeterminateProgressBar.isVisible = !determinateProgressVisible
        dismissButton.isVisible = dismissButtonVisible
        determinateProgressBar.isVisible = determinateProgressVisible

            // The bar is reset even when hidden, so updateProgress later starts from zero; with a
            // max of 40 the labels read "0%" and "0/40".
            determinateProgressBar.max = progressMax
            determinateProgressBar.progress = 0

            percentComplete.isVisible = determinateProgressBar.isVisible
            integerComplete.isVisible = determinateProgressBar.isVisible
            //noinspection SetTextI18n
            percentComplete.text = "0%"
            integerComplete.text = "0/%d".format(progressMax)
        // Returning true marks every touch on the root as handled.
        root.setOnTouchListener(View.OnTouchListener {
                _, _ -> true
        })
    }
}
