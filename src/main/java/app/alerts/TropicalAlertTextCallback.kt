package app.alerts

import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.replaceAll
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import com.valteno.android.weatherops.fragments.location.tropical.TropicalAlertDetailFragment
import java.io.IOException

/**
 * Shows the text of the active event in the tropical alert detail screen
 */
internal class TropicalAlertTextCallback(private val fragment: TropicalAlertDetailFragment) : (JsonObject?, IOException?) -> Unit {
    override fun invoke(resp: JsonObject?, e: IOException?) {
        // Both a response and no error are needed; otherwise the screen stays unchanged.
        if (resp != null && e == null) {
            // A missing event or text leaves the screen unchanged.
            resp.objectForKey("activeEvent")?.let { event ->
                // the text holds escaped line breaks
                event.stringForKey("text").replaceAll("\\n", "\n")?.let { text ->
                    fragment.buildAlertText(text)
                }
            }
        }
    }
}
