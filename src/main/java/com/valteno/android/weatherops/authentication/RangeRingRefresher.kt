/*
 * Fetches the company's range rings from a GeoJSON endpoint. The id, host and authorization header
 * come from WxOpsSession, and RangeRingsUrlCallback converts the response into the Result passed
 * to the callback.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper

internal class RangeRingRefresher(
    private val callback: (Result<RangeRingList>) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        val companyId = WxOpsSession.companyIdentifier
        val host = WxOpsSession.getAccount()?.commanderHost
        val authHeader = WxOpsSession.authorizationHeader
        // If the session lacks any of these values, or the flag is false, NoTokenError is reported
        // and nothing is queued.
        if (authHeader == null || companyId == null || host == null || !isEnabled) {
            callback(Result.failure(Error.NoTokenError()))
            return
        }

        // This path is rooted at "geojson/" rather than "company/", so id 42 gives baseUrl
        // followed by "geojson/42/range-ring".
        val extension = String.format("geojson/%s/range-ring", companyId)
        val url = String.format("%s%s", WxOpsSession.baseUrl, extension)

        val httpRequest = WxOpsSession.buildRequest(
            method = HttpHelper.EnumHttpMethod.METHOD_GET,
            uri = url,
            bodyParameters = null
        )

        LocationManager.httpClient.newCall(httpRequest).enqueue(RangeRingsUrlCallback(callback))
    }
}
