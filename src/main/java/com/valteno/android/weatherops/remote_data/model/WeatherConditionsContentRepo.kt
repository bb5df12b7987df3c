/*
 * Pairs a required list of condition items with optional metadata that defaults to null.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionsContentRepo(
    val items: List<WeatherConditionsItemRepo>,
    val meta: WeatherConditionsMeta? = null
)
