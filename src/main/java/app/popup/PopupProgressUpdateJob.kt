/*
 * Moves the determinate bar to the given progress and refreshes the percent and count labels
 * against determinateProgressMax.
 */
package app.popup

import com.soltanex.android.application.gui.InfoPopup

internal suspend fun InfoPopup.updateProgress(progress: Int) {
    val progressMax = determinateProgressMax
    // Float division avoids integer truncation: 3 of 8 gives 37.5, which shows as "37%" after
    // toInt.
    val percent = (progress.toFloat() / progressMax * 100)

    with(binding) {
        determinateProgressBar.progress = progress
        percentComplete.text = "%d%%".format(percent.toInt())
        // noinspection SetTextI18n
        integerComplete.text = "%d/%d".format(
                progress, progressMax
            )
    }
}
