package settings

import com.soltanex.android.application.gui.TriStateCheckBox

/** Told when a custom alert settings row has been inflated, with the row's checkbox. */
interface CustomAlertRowListener {
    /**
     * The checkbox belongs to the row just inflated, not to every row.
     */
    fun onCustomAlertConfigured(inCheckbox: TriStateCheckBox)
}
