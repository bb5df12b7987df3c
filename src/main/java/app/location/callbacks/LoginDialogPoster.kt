/*
 * Singleton function of title, message and reason that shows a login dialog by posting a sticky
 * event carrying the title and message.
 */
package app.location.callbacks

import com.valteno.android.weatherops.authentication.Error
import com.valteno.android.weatherops.events.EventDisplayLoginDialog

object LoginDialogPoster : (String?, String?, Error?) -> Unit {
    override fun invoke(title: String?, message: String?, reason: Error?) {
        EventDisplayLoginDialog.postStickyEvent(title, message)
    }
}
