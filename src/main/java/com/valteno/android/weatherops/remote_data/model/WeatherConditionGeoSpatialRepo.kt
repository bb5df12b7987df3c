/*
 * Holds a location as a type label plus a list of coordinate numbers.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionGeoSpatialRepo(
    val coordinates: List<Double>,
    val type: String
)
