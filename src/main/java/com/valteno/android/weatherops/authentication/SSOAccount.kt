package com.valteno.android.weatherops.authentication

import android.net.Uri
import callbacks.SsoSignOutCallback
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObject
import com.soltanex.android.utils.extensions.toJsonObjectValue
import java.io.IOException
import app.ui.actions.DeferredAction
import dispatch.DispatchRunnable
import okhttp3.Call
import okhttp3.Response

/**
 * Abstracts access to the backend session with an externally managed user identity.
 * @param identity_provider The configured identity provider
 */
class SSOAccount(private val identity_provider: String) : TokenAccount {

    /** Temporary access token used to talk to the identity provider */
    internal var accessToken: String? = null

    /** The authenticated service token */
    override var token: String? = null
        set(value) {
            // A non-null token is saved under the username key together with the provider; null
            // deletes that entry.
            field = value
            if (field != null) {
                // Built by plain string interpolation, so quotes in the provider or token are not
                // escaped.
                val data = "{\"idp\":\"$identity_provider\",\"token\":\"$token\"}"
                // The key is the username, which comes from the token claims; a new token may
                // therefore save under a different key than before.
                Prefs.setJsonObjectForKey(data.toJsonObjectValue(), username)
                Prefs.synchronize()

            } else {
                Prefs.removeKey(username)
            }
        }

    /**
     * The username from the token claims, or a default user name if that fails
     */
    override val username: String
        get() {
            // Falls back to the provider name plus " User" when the claims are missing or carry no
            // string username.
            val json = jwtClaims?.claimsMap
            (json?.get("username") as? String)?.let {
                return it
            }
            return "$identity_provider User"
        }

    /** Backend host */
    override val commanderHost: String
        get() = API_BASE_URL


    /** Base URL for authorization */
    private val authBaseUrl = "https://auth.service.example/"

    /** Client id at the identity provider */
    private val clientId = "YOUR_CLIENT_ID"

    /** Redirect uri of the sign in flow */
    val redirect_uri = "weatherops://sso"


    /**
     * Creates a new account
     */
    constructor(identity_provider: String, commanderToken: String) : this(identity_provider) {
        // Runs the token setter, so creating an account this way also writes it to Prefs.
        token = commanderToken
    }

    companion object {

        /** API base url */
        private val API_BASE_URL = "https://api.service.example/"


        val host: String
            get() = API_BASE_URL

        /**
         * Queries the configured backend for the identity provider of a user
         * @param email the target email or username to query
         * @param completion called with the identity provider, or null on failure
         */
        fun checkIdentityProvider(email: String, completion: (String?) -> Unit) {
            // The email is encoded for the query string; "@" stays as it is.
            val request = requireNotNull(
                HttpHelper.buildPartialRequest("${host}sso-capabilities?username=${Uri.encode(email, "@")}", null, null)
            ).build()
            val callback = object : UrlCallback(false) {
                override fun onSuccess(
                    call: Call,
                    response: Response,
                    data: ByteArray,
                ) {
                    // Passes null to the completion when the response has no identityProvider
                    // field.
                    data.toJsonObject().stringForKey("identityProvider").also {
                        completion(it)
                    }
                }

                override fun onFailure(
                    call: Call?,
                    response: Response?,
                    exception: IOException,
                ) {
                    completion(null)
                }
            }
            LocationManager.httpClient.newCall(request).enqueue(callback)
        }

        /**
         * Finds an identity provider token in shared preferences and returns an SSO account for configuration
         * @param user a username
         * @return an optional SSO account
         */
        fun findAccount(user: String): SSOAccount? {
            // Returns an account only when the stored entry has both idp and token; otherwise
            // null.
            Prefs.jsonObjectForKey(user).let { json ->
                json.stringForKey("idp")?.also { idp ->
                    json.stringForKey("token")?.also { token ->
                        return SSOAccount(idp, token)
                    }
                }
            }
            return null
        }
    }
    /**
     * Initiates the sign in flow by starting an OAuth2 session with the configured identity provider.
     * @param completion called with the result of the sign in
     */
    override fun signIn(completion: (Result<String?>) -> Unit) {
        // Sign-in is the same as refreshing the token through the OAuth2 flow.
        updateToken { token ->
            return@updateToken completion(token)
        }
    }


    /**
     * Starts the OAuth2 authorize flow at the identity provider on the main thread.
     * @param completion called with the result of the flow
     */
    override fun updateToken(completion: (Result<String?>) -> Unit) {

        // The implicit grant, response_type token, returns the access token straight in the
        // redirect to redirect_uri.
        val queryParameters = mapOf(
            "redirect_uri" to redirect_uri,
            "identity_provider" to identity_provider,
            "client_id" to clientId,
            "response_type" to "token",
            "scope" to "aws.cognito.signin.user.admin"
        )

        val url =
            requireNotNull(HttpHelper.buildPartialRequest(authBaseUrl + "oauth2/authorize", queryParameters, null))
                .build().url
                ?: return completion(Result.failure(Error.Null()))

        // The web flow has to be started from the main thread, so it is posted there.
        performOnMainThread(DispatchRunnable(url, 23, completion, this))
    }

    override fun signOut(completion: (Result<String?>) -> Unit) {
        val url = authBaseUrl + "logout"
        val queryParameters = mapOf(
            "logout_uri" to "weatherops://signout",
            "client_id" to clientId
        )

        val urlQueryParameters = requireNotNull(HttpHelper.buildPartialRequest(url, queryParameters, null)).build()
            .url


        val result =
            SSOAuthSession.start(urlQueryParameters.toString(), SsoSignOutCallback(this, completion))
        // The sign-out page opens only when the session returned a bundle.
        result?.let { it1 -> performOnMainThread(DeferredAction(it1, 10)) }
    }

    /**
     * Uses the access token retrieved from the identity provider to request a service token from the backend.
     * @param completion called with the service token or an error
     */
    internal fun updateCommanderToken(completion: (Result<String?>) -> Unit) {
        val accessToken = accessToken
        // Without an access token the stored token is cleared and success is reported with a null
        // value.
        if (accessToken == null) {
            token = null
            completion(Result.success(token))
        } else {
            val request = requireNotNull(
                HttpHelper.buildPartialRequest(commanderHost + "sso", mapOf("access_token" to accessToken), null)
            ).build()
            val callback = object : UrlCallback(false) {

                override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                    data.toJsonObject().stringForKey("token")
                        .also {
                            this@SSOAccount.token = it
                            return completion(Result.success(this@SSOAccount.token))
                        }
                }

                override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                    // Any request failure drops the stored token as well.
                    this@SSOAccount.token = null
                    completion(Result.failure(exception))
                }
            }
            LocationManager.httpClient.newCall(request).enqueue(callback)
        }
    }

}
