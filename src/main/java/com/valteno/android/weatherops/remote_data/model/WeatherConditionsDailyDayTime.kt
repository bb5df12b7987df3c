/*
 * Holds day, night and overall numbers, all required and none nullable.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherConditionsDailyDayTime(
    val day: Number,
    val night: Number,
    val overall: Number
)
