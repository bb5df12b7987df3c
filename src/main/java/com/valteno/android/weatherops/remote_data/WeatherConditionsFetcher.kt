/*
 * Runs as a flow body: it gets the weather service from the use case's context, makes one
 * getConditions call from the keys and emits that single response downstream.
 */
package com.valteno.android.weatherops.remote_data

import com.valteno.android.weatherops.managers.WeatherApiServiceManager
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetcher function for weather conditions data
 * Makes the API call and emits the result
 */
internal suspend fun FlowCollector<WeatherConditionsRepo>.fetchWeatherConditions(
    useCase: WeatherConditionsUseCaseImpl,
    keys: ConditionsKeys
) {
    val weatherService = WeatherApiServiceManager.with(useCase.context).weatherServices
    // The request finishes before emit, so a thrown error emits nothing.
    emit(
        weatherService.getConditions(
            keys.latitude,
            keys.longitude,
            keys.interval,
            keys.parameters,
            keys.startTime,
            keys.endTime,
            keys.timePeriod,
            keys.units
        )
    )
}
