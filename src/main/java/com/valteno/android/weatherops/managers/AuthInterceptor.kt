/*
 * Adds JSON headers, a closing connection and an Authorization header built from the weather grant
 * credentials to every outgoing OkHttp request.
 */
package com.valteno.android.weatherops.managers

import okhttp3.Interceptor
import okhttp3.Response

internal class AuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
                .header("Connection", "close")
                .header("Content-Type", "application/json; charset=utf-8")
                .header("Accept", "application/json")
                .also { builder -> WeatherApiServiceManager.weatherAuthGrantCreds?.run { builder.header("Authorization", "$tokenType $accessToken") } ?: throw java.io.IOException("Auth Token for Weather Data API is missing")}
                .build())
    }
}
