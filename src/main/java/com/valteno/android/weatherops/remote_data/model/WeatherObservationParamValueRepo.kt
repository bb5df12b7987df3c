/*
 * One timestamped parameter reading; its untyped value defaults to null.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherObservationParamValueRepo(
    val timestamp: String,
    val value: Any?=null,
    val obsType: String,
    val isDerived: Boolean,
    val qc: String
)
