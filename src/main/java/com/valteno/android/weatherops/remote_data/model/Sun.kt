/*
 * Holds sun event times as nullable strings; each of the fourteen fields defaults to null.
 */
package com.valteno.android.weatherops.remote_data.model

/**
 * Values stay raw strings, and nothing in this class parses them.
 */
data class Sun(

    val solarNoon: String? = null,
    val nadir: String? = null,
    val sunrise: String? = null,
    val sunset: String? = null,
    val sunriseEnd: String? = null,
    val sunsetStart: String? = null,
    val dawn: String? = null,
    val dusk: String? = null,
    val nauticalDawn: String? = null,
    val nauticalDusk: String? = null,
    val nightEnd: String? = null,
    val night: String? = null,
    val goldenHourEnd: String? = null,
    val goldenHour: String? = null

)
