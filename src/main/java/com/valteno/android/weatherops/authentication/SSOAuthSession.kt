package com.valteno.android.weatherops.authentication

import android.os.Bundle
import com.soltanex.android.utils.extensions.performOnMainThreadAfterDelay
import com.valteno.android.weatherops.fragments.web.WebFragment
import java.util.Observable
import tasks.DeleteObserversTask

/** Singleton that manages global state of SSO authorizations */
object SSOAuthSession : Observable(), ISSOWebActivity {

    // Callback of the session in progress
    private var pendingCallback: ((String?, Error?) -> Unit)? = null


    /**
     * Handles a response from the webflow used for single sign on
     * @param url the url returned by the web flow
     * @param error optional errors encountered along the way
     */
    fun handleResponse(url: String?, error: Error?) {
        // Each callback runs at most once; it is cleared right after the call so late responses
        // are ignored.
        pendingCallback?.also { it(url, error) }
        pendingCallback = null
        // DeleteObserversTask is started half a second later on the main thread, after the
        // callback has run.
        performOnMainThreadAfterDelay(DeleteObserversTask(8), 500L)
    }

    /**
     * Starts an authentication session using the specified URL
     * @param url the url used to start an SSO session
     * @param callback called when the session completes
     * @return a bundle containing configuration information.
     */
    fun start(
        url: String,
        callback: (String?, Error?) -> Unit,
    ): Bundle? {

        // Starting a new session replaces any pending callback, which will then never be called.
        return (Bundle().apply {
            // Set extras for this bundle
            putString(WebFragment.KEY_TITLE, "SSO")
            putString(WebFragment.KEY_URL, url)
            putBoolean(WebFragment.KEY_TOOLBAR, false)
        }).also {
            pendingCallback = callback

        }

    }

    /**
     * Closing the web activity is reported as a cancellation with no url.
     */
    override fun webActivityDidFinish(activity: SSOWebActivity) {
        handleResponse(null, Error.Cancelled())
    }
}
