/*
 * Requests a product identifier from a path plus a suffix, with WxOpsSession resolving both into
 * the URL. ProductWithAssetUrlCallback delivers the response through the three-argument callback.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper

internal class ProductIdWithSuffixRequest(
    private val path: String,
    private val suffix: String,
    private val callback: (ProductID?, ResponseState?, Exception?) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        val url = WxOpsSession.url(path, suffix)
        val authHeader = WxOpsSession.authorizationHeader

        // The enabled flag plays no part here. A null URL or authorization header sends
        // NoCompanyError with a null product and state, and no request is made.
        if (url != null && authHeader != null) {
            val httpRequest = WxOpsSession.buildRequest(
                method = HttpHelper.EnumHttpMethod.METHOD_GET,
                uri = url,
                bodyParameters = null
            )

            LocationManager.httpClient.newCall(httpRequest).enqueue(ProductWithAssetUrlCallback(callback))
        } else {
            callback(null, null, Error.NoCompanyError())
        }
    }
}
