package settings

import com.soltanex.android.application.gui.TriStateCheckBox
import com.soltanex.android.utils.extensions.performOnMainThread
import com.valteno.android.weatherops.fragments.settings.SettingsFragment
import com.google.gson.JsonObject
import java.io.IOException

/**
 * Push reply to an alert type toggle (kind 2 delete, kind 3 add); both hand the outcome to the
 * fragment's handleToggleCallback on the main thread.
 */
class ToggleTypeCallback(
    private val checkbox: TriStateCheckBox,
    private val pending: java.util.ArrayList<String>?,
    private val type: String,
    private val wasChecked: Boolean,
    private val fragment: SettingsFragment,
    private val kind: Int
) : (JsonObject?, IOException?) -> Unit {

    /**
     * The JSON result is not passed on, so only a non-null exception tells the fragment that the
     * toggle failed. Kind does not change what happens.
     */
    override fun invoke(result: JsonObject?, exception: IOException?) {
        // Handled on the main thread because the checkbox is a view.
        performOnMainThread { fragment.handleToggleCallback(checkbox, pending, type, wasChecked, exception) }
    }
}
