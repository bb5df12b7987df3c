/*
 * Carries one weather condition's numeric code, icon reference and display text.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionDescriptor(
    val code: Number,
    val icon: String,
    val text: String
)
