/*
 * Names one observation parameter and lists its values; neither is nullable.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherObservationParamRepo(
    val name: String,
    val values: List<WeatherObservationParamValueRepo>
)
