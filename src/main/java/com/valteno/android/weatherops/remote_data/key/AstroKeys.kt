/*
 * Coordinates plus an optional date range; both dates default to null.
 */
package com.valteno.android.weatherops.remote_data.key

data class AstroKeys(
    val latitude: Double,
    val longitude: Double,
    val startDate: String? = null,
    val endDate: String? = null,
)
