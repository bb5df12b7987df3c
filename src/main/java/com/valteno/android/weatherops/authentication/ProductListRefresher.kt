/*
 * Fetches the company's product list, with an optional filter appended to the path. It reads the
 * company id, host and authorization header from WxOpsSession, queues a GET, and
 * ProductsUrlCallback delivers the parsed list or the error.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper

internal class ProductListRefresher(
    private val filter: String,
    private val callback: (Result<ProductList>) -> Unit
) : (Boolean) -> Unit {
    override fun invoke(isEnabled: Boolean) {
        val companyId = WxOpsSession.companyIdentifier
        val host = WxOpsSession.getAccount()?.commanderHost
        val authHeader = WxOpsSession.authorizationHeader
        // Any missing session value or a disabled flag ends the call with NoTokenError before any
        // URL is built.
        if (authHeader == null || companyId == null || host == null || !isEnabled) {
            callback(Result.failure(Error.NoTokenError()))
            return
        }

        // A blank filter leaves the path bare. Any other filter is appended exactly as given, so
        // it must carry its own separator: filter "?type=radar" with id 42 gives
        // "company/42/product-list?type=radar".
        val extension = if (filter.isBlank()) {
            String.format("company/%s/product-list", companyId)
        } else {
            String.format("company/%s/product-list%s", companyId, filter)
        }
        val url = String.format("%s%s", WxOpsSession.baseUrl, extension)

        val httpRequest = WxOpsSession.buildRequest(
            method = HttpHelper.EnumHttpMethod.METHOD_GET,
            uri = url,
            bodyParameters = null
        )

        LocationManager.httpClient.newCall(httpRequest).enqueue(ProductsUrlCallback(callback))
    }
}
