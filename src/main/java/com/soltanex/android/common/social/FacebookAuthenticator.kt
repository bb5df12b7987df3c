package com.soltanex.android.common.social

import android.content.Intent
import android.content.pm.PackageManager
import android.util.Base64
import androidx.fragment.app.Fragment
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.GraphRequest
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Observable
import org.json.JSONObject

/**
 * Singleton observable for Facebook login state; observers are notified with no argument after
 * cancel, error, or once a user ID has been fetched.
 */
object FacebookAuthenticator : Observable() {

    /// Properties
    val accessToken: AccessToken?
        get() = AccessToken.getCurrentAccessToken()

    /**
     * True only while the SDK holds a current access token; this does not imply a user ID has been
     * fetched yet.
     */
    val isAuthorized: Boolean
        get() = AccessToken.getCurrentAccessToken() != null

    val userId: String?
        get() = currentUserId

    private var currentUserId: String? = null

    private val callbackManager: CallbackManager

    init {

        /// Create a new Facebook Callback Manager.
        callbackManager = CallbackManager.Factory.create()
    }

    fun initialize() {
    }

    fun initiateFacebookLogin(fragment: Fragment, inReadPermissions: List<String>?, inPublishPermissions: List<String>?) {

        /// Fetch the login manager.
        val manager = LoginManager.getInstance()

        // Set once the publish login has been started, so its own success does not start another.
        var publishRequested = false

        /// Create a callback to be used to provide feedback to the requesting component.
        val loginCallback = object : FacebookCallback<LoginResult> {

            override fun onSuccess(result: LoginResult) {

                /// Fetch the access token from the login result.
                val token = result.accessToken

                // The profile ID is fetched again whenever the login is for another account than
                // the one whose ID is held.
                if (currentUserId != token.userId) {

                    /// Fetch the user's ID.
                    val request = GraphRequest.newMeRequest(token) { inData, _ ->
                        
                        /// Handle the incoming user profile response.
                        inData?.let { handleMeResponse(it) }
                    }

                    /// Execute the request.
                    request.executeAsync()
                }

                // Publish permissions are requested only for a non-empty list, as a second login
                // once the read login has finished.
                if (!publishRequested && inPublishPermissions != null && inPublishPermissions.isNotEmpty()) {
                    publishRequested = true
                    /// Define the list of write permissions required for publishing to facebook.
                    LoginManager.getInstance().logInWithPublishPermissions(fragment, inPublishPermissions)
                }
            }

            // A cancelled login clears the cached ID and notifies observers so they can react to
            // the signed-out state.
            override fun onCancel() {

                /// Erase the current user ID.
                currentUserId = null

                /// Notify change.
                setChanged()
                notifyObservers()
            }

            override fun onError(e: FacebookException) {
                currentUserId = null

                /// Notify change.
                setChanged()
                notifyObservers()
            }
        }

        /// Assign the login callback to the shared callback manager.
        manager.registerCallback(callbackManager, loginCallback)

        /// Fetch the list of initial permissions for accessing user's facebook content.
        val initialList = if (inReadPermissions == null) listOf("public_profile", "user_posts") else inReadPermissions

        // Read permissions are requested first; when none are passed, public_profile and
        // user_posts are requested by default.
        LoginManager.getInstance().logInWithReadPermissions(fragment, initialList)
    }

    /**
     * Must be forwarded from the hosting screen's result callback, or the registered login
     * callback never fires.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        /// Pass the result back to the callback manager.
        callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /// ************************************************************************************************
    /// Helpers
    /// ************************************************************************************************
    private fun handleMeResponse(inResponse: JSONObject) {

        /// Fetch the user id, and confirm.
        currentUserId = inResponse.optString("id")

        // optString returns an empty string rather than null for a missing key, so this notifies
        // observers even when the response had no ID.
        if (currentUserId != null) {

            /// Notify change.
            setChanged()
            notifyObservers()
        }
    }

    /**
     * Logs a Base64 SHA digest for each app signing signature; lookup and digest failures are
     * swallowed silently.
     */
    fun generateFacebookKeyHash() {

        try {
            val context = ResourceHelper.appContext()
            if (context != null) {
                val packageManager = context.packageManager
                if (packageManager != null) {
                    val packageName = context.packageName
                    if (packageName != null) {
                        val info = packageManager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES)
                        for (signature in info.signatures) {
                            val md = MessageDigest.getInstance("SHA")
                            md.update(signature.toByteArray())
                            val digest = Base64.encodeToString(md.digest(), Base64.DEFAULT)
                            DebugHelper.log("Digest: ", digest)
                        }
                    }
                }
            }
        } catch (e: PackageManager.NameNotFoundException) {

        } catch (e: NoSuchAlgorithmException) {

        }

    }
}
