/*
 * Handles the result of an SSO login. On success it takes the access_token query parameter from
 * the returned URL and has the account exchange it for a commander token, passing the callback
 * along. On failure it clears both tokens and reports the error.
 */
package com.valteno.android.weatherops.authentication

import android.net.Uri
import okhttp3.HttpUrl

internal class SsoTokenHandler(
    private val account: SSOAccount,
    private val callback: (Result<String?>) -> Unit,
    private val url: HttpUrl?
) : (String?, Error?) -> Unit {
    override fun invoke(tokenUrlString: String?, sessionTaskError: Error?) {
        if (sessionTaskError == null && tokenUrlString != null) {
            //capture the access token
            account.accessToken = Uri.parse(tokenUrlString).getQueryParameter("access_token")

            //got the access token try to convert to commander token
            account.updateCommanderToken(callback)
        } else {
            account.accessToken = null
            account.token = null
            // With no error supplied, such as a null URL, InvalidResponse is reported instead.
            callback(Result.failure(sessionTaskError ?: Error.InvalidResponse()))
        }
    }
}
