/*
 * Holds one optional metadata entry per measured quantity, such as air temperature, wind or
 * pressure, each null when not supplied.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionsMetaParameters(
    val airTemp: WeatherConditionMetaParameter? = null,
    val cloudCover: WeatherConditionMetaParameter? = null,
    val dewPoint: WeatherConditionMetaParameter? = null,
    val windSpeed: WeatherConditionMetaParameter? = null,
    val windDirection: WeatherConditionMetaParameter? = null,
    val relativeHumidity: WeatherConditionMetaParameter? = null,
    val descriptors: WeatherConditionMetaParameter? = null,
    val precipAccLastHour: WeatherConditionMetaParameter? = null,
    val stationPressure: WeatherConditionMetaParameter? = null
)
