/*
 * Groups optional condition descriptors for a single weather reading, one per aspect such as cloud
 * cover, precipitation, wind and pressure. Gson matches each snake_case JSON key to a shorter
 * property through @SerializedName.
 */
package com.valteno.android.weatherops.remote_data.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter defaults to null, so Kotlin also generates a no-argument constructor. Gson can
 * then build the object even when descriptors are absent. A key missing from the JSON, or sent as
 * null, leaves that property null. Readers must null-check each descriptor.
 */
data class WeatherConditionDescriptors (
    @SerializedName("cloud_cover_descriptor") val cloudCover: WeatherConditionDescriptor? = null,
    @SerializedName("precipitation_descriptor") val precipitation: WeatherConditionDescriptor? = null,
    @SerializedName("visibility_obstruction_descriptor") val visibilityObstruction: WeatherConditionDescriptor? = null,
    @SerializedName("relative_humidity_descriptor") val relativeHumidity: WeatherConditionDescriptor? = null,
    @SerializedName("weather_descriptor") val weather: WeatherConditionDescriptor? = null,
    @SerializedName("wind_direction_descriptor") val windDirection: WeatherConditionDescriptor? = null,
    @SerializedName("wind_speed_descriptor") val windSpeed: WeatherConditionDescriptor? = null,
    @SerializedName("precipitation_probability_descriptor") val precipProb: WeatherConditionDescriptor? = null,
    @SerializedName("surface_pressure_descriptor") val surfacePressure: WeatherConditionDescriptor? = null,
    @SerializedName("precip_acc_period_descriptor") val precipAccPeriod: WeatherConditionDescriptor? = null
)
