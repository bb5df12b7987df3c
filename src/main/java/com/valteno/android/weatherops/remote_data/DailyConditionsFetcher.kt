/*
 * Runs as a flow body: it gets the weather service from the use case's context, makes one
 * getDailyConditions call from the keys and emits that single response downstream.
 */
package com.valteno.android.weatherops.remote_data

import com.valteno.android.weatherops.managers.WeatherApiServiceManager
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import kotlinx.coroutines.flow.FlowCollector

/**
 * Fetcher function for daily weather conditions data
 * Makes the API call and emits the result
 */
internal suspend fun FlowCollector<WeatherDailyConditionsRepo>.fetchDailyConditions(
    useCase: WeatherConditionsUseCaseImpl,
    keys: ConditionsKeys
) {
    val weatherService = WeatherApiServiceManager.with(useCase.context).weatherServices
    // The request finishes before emit, so a thrown error emits nothing.
    emit(
        weatherService.getDailyConditions(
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
