/*
 * Holds one geospatial entry plus sun and moon records keyed by strings.
 */
package com.valteno.android.weatherops.remote_data.model

data class AstronomicalDataItemsRepo(

    val geospatial: WeatherConditionGeoSpatialRepo,
    val sun: Map<String, Sun>,
    val moon: Map<String, Moon>
)
