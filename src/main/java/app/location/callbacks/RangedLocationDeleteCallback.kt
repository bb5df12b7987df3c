package app.location.callbacks

import android.content.DialogInterface
import com.soltanex.android.application.gui.InfoPopup
import com.soltanex.android.location.Location
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.managers.DataManager

/**
 * Ranged location delete callback
 *
 * (popup, dialog, location) — receives the result of the deletion:
 *   true  → hides the popup, dismisses the dialog and tracks the deletion
 *   false → shows an error in the popup
 *
 * (location, popup, dialog) — when true, deletes the ranged locations of the
 *   location and reports the result through the first form
 */
class RangedLocationDeleteCallback private constructor(
    private val popup: InfoPopup,
    private val dialog: DialogInterface,
    private val location: Location,
    private val mode: Int
) : Function1<Boolean, Unit> {

    /**
     * Mode 0: this form receives the outcome of a deletion.
     */
    constructor(popup: InfoPopup, dialog: DialogInterface, location: Location) :
        this(popup, dialog, location, 0)

    /**
     * Mode 1: this form receives the user's confirmation and starts the deletion.
     */
    constructor(location: Location, popup: InfoPopup, dialog: DialogInterface) :
        this(popup, dialog, location, 1)

    override fun invoke(confirmed: Boolean) {
        when (mode) {
            0 ->
                if (confirmed) {
                    // Hide, dismiss and tracking happen only after a confirmed deletion; a failure
                    // leaves the dialog open.
                    popup.hide()
                    dialog.dismiss()
                    SegmentAnalytics.trackDeleteLocation(location)
                } else {
                    popup.showWithDismissButton("Error Deleting Ranged Location")
                }
            else ->
                if (confirmed) {
                    // Passes a mode-0 callback built from the same popup, dialog and location so
                    // the result is handled on completion; false does nothing.
                    DataManager.rangedLocationManager.deleteRangedLocations(
                        location,
                        RangedLocationDeleteCallback(popup, dialog, location)
                    )
                }
        }
    }
}
