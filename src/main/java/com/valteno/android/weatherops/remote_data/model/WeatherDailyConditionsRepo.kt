/*
 * Holds an optional id and content, both defaulting to null.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherDailyConditionsRepo(
    val id: String? = null,
    val content: WeatherDailyConditionsContentRepo? =  null
)
