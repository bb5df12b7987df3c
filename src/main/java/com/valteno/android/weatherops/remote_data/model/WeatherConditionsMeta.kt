/*
 * Metadata read by Gson, where the capitalized keys "Parameters" and "Context" fill optional
 * fields defaulting to null.
 */
package com.valteno.android.weatherops.remote_data.model

import com.google.gson.annotations.SerializedName

data class WeatherConditionsMeta(
    @SerializedName("Parameters")
    val parameters: WeatherConditionsMetaParameters? = null,
    @SerializedName("Context")
    val context: String? = null
)
