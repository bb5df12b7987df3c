/*
 * Finishes a login once the token step reports back. On success it makes the given account current
 * in the LoginManager, saves the user's JWT claims and the login date in Prefs, marks the session
 * authenticated and announces the change. It then returns the account. Any failure becomes
 * AuthenticationFailed.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.utils.extensions.toJsonObjectNullable

internal class LoginResultHandler(
    private val loginManager: LoginManager,
    private val account: TokenAccount,
    private val callback: (Result<TokenAccount>) -> Unit
) : (Result<String?>) -> Unit {
    override fun invoke(result: Result<String?>) {
        if (result.isSuccess) {
            //store the account
            loginManager.account = account

            //store the user claims
            val claims = account.jwtClaims
            // The user entry is written only when the account's claims yield a JSON object;
            // otherwise "WHT_LOGIN_USER" is left as it was.
            val userJson = claims?.rawJson.toJsonObjectNullable()
            userJson?.let {
                Prefs.setJsonObjectForKey(it, "WHT_LOGIN_USER")
            }

            //update the authenticated state
            LoginManager.isAuthenticated = true

            //notify of the auth change
            LoginManager.notifyAuthChanged(account.username)

            //store the login date
            LoginManager.loginDate?.let {
                // The login date is stored only if LoginManager already holds one.
                Prefs.setDateForKey(it, "WHT_LOGIN_DATE")
            }

            Prefs.synchronize()
            callback(Result.success(account))
        } else {
            // The incoming failure's exception is not forwarded; callers always receive
            // AuthenticationFailed.
            callback(Result.failure(Error.AuthenticationFailed()))
        }
    }
}
