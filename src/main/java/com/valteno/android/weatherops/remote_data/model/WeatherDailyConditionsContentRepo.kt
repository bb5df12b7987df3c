/*
 * Wraps daily condition items with metadata that defaults to null.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherDailyConditionsContentRepo(
    val items: List<WeatherDailyConditionsItemRepo>,
    val meta: WeatherConditionsMeta? = null
)
