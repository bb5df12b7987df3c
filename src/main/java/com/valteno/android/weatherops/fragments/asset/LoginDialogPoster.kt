/*
 * A function object that ignores its error argument and posts the URL and message as a sticky
 * login-dialog event.
 */
package com.valteno.android.weatherops.fragments.asset

import com.valteno.android.weatherops.authentication.Error
import com.valteno.android.weatherops.events.EventDisplayLoginDialog

object LoginDialogPoster : (String?, String?, Error?) -> Unit {

    override fun invoke(url: String?, message: String?, error: Error?) {
        EventDisplayLoginDialog.postStickyEvent(url, message)
    }
}
