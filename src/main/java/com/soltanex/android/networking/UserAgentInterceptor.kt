package com.soltanex.android.networking

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sets the User-Agent header of every request, replacing the one OkHttp would send.
 * @param inUserAgent the header value; by default HttpHelper's user agent.
 */
class UserAgentInterceptor(private val inUserAgent: String = HttpHelper.userAgent()) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() also replaces any User-Agent a caller set on the request.
        val request = chain.request().newBuilder()
            .header("User-Agent", inUserAgent)
            .build()
        return chain.proceed(request)
    }
}
