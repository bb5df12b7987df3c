package com.valteno.android.weatherops.authentication

import callbacks.SignOutCallback
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.core.prefs.PrefsHelper
import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.soltanex.android.utils.helpers.InterfaceHelper
import com.google.gson.JsonObject
import com.valteno.android.weatherops.events.EventAuthenticationChanged
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.FeatureManager
import java.io.IOException
import java.util.Observable
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide holder of the signed-in account; extends Observable so other parts can observe it,
 * though nothing here calls setChanged or notifyObservers.
 */
object LoginManager : Observable() {

    private var currentAccount: TokenAccount? = null

    /**
     * Only changes of value pass through; setting the same value again skips the FeatureManager
     * touch.
     */
    private var authenticated: Boolean = false
        set(value) {
            if (field != value) {
                field = value
                // Makes sure the feature manager is initialized
                FeatureManager
            }
        }

    @set:JvmName("setIsAuthenticated")
    var isAuthenticated: Boolean
        get() = authenticated
        set(value) { authenticated = value }

    internal val loginDate: Date

    private val loginApi: LoginInterface

    init {
        // Restores a saved session at first use: the stored username is looked up first as a
        // WeatherOps account, then as an SSO account.
        Prefs.jsonObjectForKey("WHT_LOGIN_USER").stringForKey("username")?.also {
            // Assigns through the account setter so WxOpsSession receives the restored account
            // too.
            account = WeatherOpsAccount.findAccount(it) ?: SSOAccount.findAccount(it)
            // Authenticated is true only when one of the lookups found an account.
            authenticated = currentAccount != null
        }

        // With no stored date, the distant past is used so the value is never null.
        loginDate = Prefs.dateForKey("WHT_LOGIN_DATE") ?: Date.distantPast()

        // The cookie jar lets cookies from login responses be kept and sent on later calls made by
        // this client.
        loginApi =
            Retrofit.Builder()
                .baseUrl("https://api.service.example")
                .client(OkHttpClient.Builder().cookieJar(HttpHelper.allCookiesJar()).build())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(LoginInterface::class.java)
    }

    /**
     * Claims of the current token as a JSON object; null when no account or no claims are present.
     */
    val userDictionary: JsonObject?
        get() {
            val json = currentAccount?.jwtClaims?.rawJson
            return json.toJsonObjectNullable()
        }

    //region Public API
    /**
     * Log in with the provided user credentials.
     * @param username a username
     * @param password a password
     */
    fun login(username: String, password: String, completion: (Result<Any>) -> Unit) {
        // The completion is wrapped because the signIn result type is TokenAccount while the
        // caller expects Any.
        signIn(WeatherOpsAccount(username, password)) {
            completion(it)
        }
    }

    /**
     * The configured user account, if it exists. Setting it also updates the session.
     */
    var account: TokenAccount?
        get() = currentAccount
        set(newAccount) {
            // Both fields must stay in step; writing currentAccount directly elsewhere bypasses
            // the session update.
            currentAccount = newAccount
            WxOpsSession.setAccount(newAccount)
        }

    /**
     * Performs an asynchronous sign in
     * @param account the account to sign in
     * @param completion called with either the account on success, or an Exception on failure.
     */
    fun signIn(account: TokenAccount, completion: (Result<TokenAccount>) -> Unit) {
        // The result handler receives this manager and the account, so it can act on both once
        // sign-in completes.
        account.signIn(LoginResultHandler(this, account, completion))
    }

    internal fun notifyAuthChanged(username: String?) {
        // Reads the flag at call time, so it must already hold the new state before this runs.
        InterfaceHelper.displayToast(if (authenticated) "Authenticated" else "Logged out")
        EventAuthenticationChanged.post(authenticated)
        PushManager.apply {
            if (authenticated) {
                // Location sync and active push state start only when settings saved for this
                // username are valid.
                if (username != null && AccountSettings(username).valid) {
                    LocationManager.startSync()
                    activeState = true
                }
            } else {
                // Sign-out clears the session account, saves the user's settings, disables
                // background tracking and resets all location managers before dropping the push
                // token.
                WxOpsSession.setAccount(null)
                username?.also { AccountSettings.save(it) }
                PrefsHelper.setBackgroundTracking(false)
                LocationManager.reset()
                DataManager.run {
                    rangedLocationManager.reset()
                    assetLocationManager.reset()
                }
                pushToken = null
                // Deactivates the device with push; the empty callback ignores any error.
                updateState(false) {
                }
            }
        }
    }

    /**
     * Logs the user out, and invokes a callback when complete.
     * @param completion a callback
     */
    fun logout(completion: (Result<String>) -> Unit) {
        signOut(completion)
    }

    interface WDTLoginResponseBlock {
        fun onResponse(json: JsonObject?, exception: IOException?)
    }

    // Startup Rest Login Check
    fun startCheckingLogin() {
        // This does nothing, mainly used to start/initialize this class.
    }

    //region Helpers

    /**
     * Signs out the current account.
     * @param completion called with the result of the sign out attempt
     */
    fun signOut(completion: (Result<String>) -> Unit) {
        // With no account, only the logged-out side effects run, called with an empty username,
        // and the completion is invoked with an empty username.
        if (currentAccount == null) {
            notifyAuthChanged("")
            completion(Result.success(""))
            return
        }

        // Removing the stored user stops the next start from restoring this session.
        Prefs.removeKey("WHT_LOGIN_USER")

        // Cleared before the account's own sign-out starts, so callbacks see the logged-out state.
        if (authenticated) {
            authenticated = false
        }

        // Captured before signOut starts, because the callback may change currentAccount.
        val username = currentAccount?.username
        currentAccount?.signOut(SignOutCallback(username, completion))
    }
    //endregion
}
