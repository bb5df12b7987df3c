/*
 * Inputs for both conditions fetchers: coordinates are required, and every other field defaults to
 * null.
 */
package com.valteno.android.weatherops.remote_data.key

data class ConditionsKeys(
    val latitude: Double,
    val longitude: Double,
    val interval: String? = null,
    val parameters: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val timePeriod: String? = null,
    val units: String? = null,
)
