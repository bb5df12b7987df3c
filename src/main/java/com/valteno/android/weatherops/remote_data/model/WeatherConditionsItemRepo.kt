/*
 * Pairs a location's geospatial data with its condition parameters, both required.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionsItemRepo(
    val geospatial: WeatherConditionGeoSpatialRepo,
    val parameters: WeatherConditionParametersRepo
)
