/*
 * Sets up the Twitter SDK from config credentials the first time this singleton is used, exposes
 * the SDK's active session, and tells observers when a login succeeds. setLoginButton holds the
 * button only weakly and installs its callback. onActivityResult passes activity results on to
 * that button so the SDK can finish the login. A button must be registered before the result
 * arrives for it to be handled. initialize has an empty body; calling it only forces the object to
 * load, which runs the init block.
 */
package com.soltanex.android.common.social

import android.content.Intent
import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.utils.helpers.ResourceHelper
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.Twitter
import com.twitter.sdk.android.core.TwitterAuthConfig
import com.twitter.sdk.android.core.TwitterConfig
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterLoginButton
import java.lang.ref.WeakReference
import java.util.Observable

object TwitterAuthenticator : Observable() {

    /// Properties
    private var loginButtonRef: WeakReference<TwitterLoginButton>? = null

    /**
     * True only for an active session that carries an auth token; with no session this is false.
     */
    val isAuthorized: Boolean
        get() {
            val session = activeSession
            return session != null && session.authToken != null
        }

    val activeSession: TwitterSession?
        get() = TwitterCore.getInstance().sessionManager.activeSession

    init {

        /// Fetch the Twitter credentials.
        val key = ConfigManager.stringForKey("twitterConsumerKey")
        val secret = ConfigManager.stringForKey("twitterConsumerSecret")

        // With either credential missing, or no app context, Twitter.initialize is never called.
        if (key != null && secret != null) {

            /// Fetch the app context.
            val context = ResourceHelper.appContext()

            if (context != null) {

                /// Initialize the Twitter interface.
                Twitter.initialize(TwitterConfig.Builder(context).twitterAuthConfig(TwitterAuthConfig(key, secret)).build())
            }
        }
    }

    fun initialize() {
    }

    fun onActivityResult(inRequestCode: Int, inResultCode: Int, inData: Intent?) {

        /// Fetch the login button from the reference, if it's not null.
        val loginButton = if (loginButtonRef != null) loginButtonRef!!.get() else null

        // With no button registered, or one already garbage-collected, the result is dropped.
        if (loginButton != null) {
            loginButton.onActivityResult(inRequestCode, inResultCode, inData)
        }
    }

    /// ************************************************************************************************
    /// Setters
    /// ************************************************************************************************
    fun setLoginButton(inLoginButton: TwitterLoginButton?) {

        /// Guard against null login button.
        if (inLoginButton == null) return

        /// Save a weak reference to the incoming login button.
        loginButtonRef = WeakReference(inLoginButton)

        /// Set the button's callback events.
        inLoginButton.callback = object: Callback<TwitterSession>() {
            override fun success(inResult: Result<TwitterSession>) {

                /// Notify change.
                setChanged()
                // Observers get a null argument, so they must read activeSession to learn the new
                // state.
                notifyObservers(null)
            }

            // A failed login only prints the stack trace; observers are not notified.
            override fun failure(inException: TwitterException) {
                inException.printStackTrace()
            }
        }
    }
}
