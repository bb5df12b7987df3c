package com.valteno.android.weatherops.managers

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Runs before AuthInterceptor on Weather Data API requests and asks for en-US text, like every
 * other API request the app sends; AuthInterceptor adds the remaining headers.
 */
internal class WeatherRequestInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any Accept-Language already on the request instead of adding a second
        // one.
        return chain.proceed(chain.request().newBuilder()
                .header("Accept-Language", "en-US")
                .build())
    }
}
