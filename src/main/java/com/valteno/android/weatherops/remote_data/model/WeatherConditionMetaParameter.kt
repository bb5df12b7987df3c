/*
 * Describes a measured parameter by its name, standard name and unit of measure.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionMetaParameter(
    val name: String,
    val standardName: String,
    val unitOfMeasure: String
)
