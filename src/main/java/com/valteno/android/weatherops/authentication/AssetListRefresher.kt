/*
 * Fetches the company's mobile asset list each time it is invoked, reading the company id, account
 * host and authorization header from WxOpsSession. It queues a GET request, and AssetsUrlCallback
 * passes the parsed result to the caller's callback.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper

internal class AssetListRefresher(
    private val callback: (Result<AssetList>) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        val companyId = WxOpsSession.companyIdentifier
        val host = WxOpsSession.getAccount()?.commanderHost
        val authHeader = WxOpsSession.authorizationHeader
        // All three session values must be present and the flag must be true; otherwise
        // NoTokenError is reported at once and no request is sent.
        if (authHeader == null || companyId == null || host == null || !isEnabled) {
            callback(Result.failure(Error.NoTokenError()))
            return
        }

        val extension = String.format("company/%s/mobile-asset-list", companyId)
        // baseUrl is joined to the path with no separator, so with id 42 the URL is baseUrl
        // followed by "company/42/mobile-asset-list".
        val url = String.format("%s%s", WxOpsSession.baseUrl, extension)

        val httpRequest = WxOpsSession.buildRequest(
            method = HttpHelper.EnumHttpMethod.METHOD_GET,
            uri = url,
            bodyParameters = null
        )

        LocationManager.httpClient.newCall(httpRequest).enqueue(AssetsUrlCallback(callback))
    }
}
