/*
 * Groups weather condition parameters, each an optional map from string keys to numbers; every
 * field defaults to null, so an absent parameter is null rather than an empty map.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionParametersRepo(
    val airTemp: Map<String, Number>? = null,
    val feelsLikeTemp: Map<String, Number>? = null,
    val visibility: Map<String, Number>? = null,
    val cloudCover: Map<String, Number>? = null,
    val dewPoint: Map<String, Number>? = null,
    val windSpeed: Map<String, Number>? = null,
    val windDirection: Map<String, Number>? = null,
    val relativeHumidity: Map<String, Number>? = null,
    val precipAccLastHour: Map<String, Number>? = null,
    val stationPressure: Map<String, Number>? = null,
    val surfacePressure: Map<String, Number>? = null,
    val precipProb: Map<String, Number>? = null,
    val precipAccPeriod: Map<String, Number>? = null,
    val descriptors: Map<String, WeatherConditionDescriptors>? = null
)
