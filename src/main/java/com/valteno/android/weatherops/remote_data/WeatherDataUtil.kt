package com.valteno.android.weatherops.remote_data

import android.content.Context

/**
 * Builds a new use case on every call.
 */
object WeatherDataUtil {

    /**
     * Each caller gets its own instance, holding the context it passed.
     */
    fun getWeatherConditionsUseCase(context: Context): WeatherConditionsUseCase {
        return WeatherConditionsUseCaseImpl(context)
    }
}
