package app.location.callbacks

import com.valteno.android.weatherops.authentication.Error
import com.valteno.android.weatherops.events.EventDisplayLoginDialog

/**
 * Login failure handler
 * function(title: String, message: String, error: Error?)
 * posts a sticky event to show the login dialog; the error is not used
 */
object LoginFailureHandler : Function3<String?, String?, Error?, Unit> {
    /**
     * Title and message go straight to the sticky event; the error argument is ignored.
     */
    override fun invoke(title: String?, message: String?, error: Error?) {
        EventDisplayLoginDialog.postStickyEvent(title, message)
    }
}
