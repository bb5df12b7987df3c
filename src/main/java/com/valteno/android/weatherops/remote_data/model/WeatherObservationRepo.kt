/*
 * Groups one station's code and coordinates with its parameter entries.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherObservationRepo(
    val stationCode: String,
    val latitude: Double,
    val longitude: Double,
    val parameters: List<WeatherObservationParamRepo>
)
