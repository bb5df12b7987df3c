/*
 * Requests a product identifier from a path relative to the session. WxOpsSession resolves the URL
 * and builds the authorized GET, and ProductUrlCallback reports the product, response state or
 * exception through the three-argument callback.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper

internal class ProductIdRequest(
    private val path: String,
    private val callback: (ProductID?, ResponseState?, Exception?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        val url = WxOpsSession.url(path)
        val authHeader = WxOpsSession.authorizationHeader

        // Only the URL and the header are checked here, not the enabled flag. If either is
        // missing, NoCompanyError is sent with a null product and state.
        if (url != null && authHeader != null) {
            val httpRequest = WxOpsSession.buildRequest(
                method = HttpHelper.EnumHttpMethod.METHOD_GET,
                uri = url,
                bodyParameters = null
            )

            LocationManager.httpClient.newCall(httpRequest).enqueue(ProductUrlCallback(callback))
        } else {
            callback(null, null, Error.NoCompanyError())
        }
    }
}
