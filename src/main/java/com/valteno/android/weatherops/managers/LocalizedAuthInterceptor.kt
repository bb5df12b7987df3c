/*
 * Sets the same JSON and connection headers, plus Accept-Language en-US, on every request.
 * Authorization is built from the astro grant credentials, and when these are absent an
 * IOException is thrown before the request is sent.
 */
package com.valteno.android.weatherops.managers

import okhttp3.Interceptor
import okhttp3.Response

internal class LocalizedAuthInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        return chain.proceed(chain.request().newBuilder()
                .header("Connection", "close")
                .header("Content-Type", "application/json; charset=utf-8")
                .header("Accept", "application/json")
                .header("Accept-Language", "en-US")
                .also { builder -> WeatherApiServiceManager.astroAuthGrantCreds?.run { builder.header("Authorization", "$tokenType $accessToken") } ?: throw java.io.IOException("Auth Token for Weather Data API is missing")}
                .build())
    }
}
