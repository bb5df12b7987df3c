/*
 * Names a three-state status: LOADING, ERROR or DONE, with nothing attached.
 */
package com.valteno.android.weatherops.fragments.location

enum class GetWeatherApiStatus { LOADING, ERROR, DONE }
