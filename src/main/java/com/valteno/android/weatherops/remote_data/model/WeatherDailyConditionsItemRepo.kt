/*
 * Pairs one location's geospatial data with its daily parameter maps.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherDailyConditionsItemRepo(
    val geospatial: WeatherConditionGeoSpatialRepo,
    val parameters: WeatherDailyConditionsParametersRepo
)
