/*
 * Top-level conditions record with an optional identifier and content, both defaulting to null.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionsRepo(
    val id: String? = null,
    val content: WeatherConditionsContentRepo? = null
)
