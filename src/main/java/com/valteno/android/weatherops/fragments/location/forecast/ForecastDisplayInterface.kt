/*
 * Contract through which a host pushes the selected location and the current, hourly and daily
 * weather repos into a forecast display; every argument may be null.
 */
package com.valteno.android.weatherops.fragments.location.forecast

import com.soltanex.android.location.LocationTileInterface
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo

interface ForecastDisplayInterface {
    fun updateView(inLocation: LocationTileInterface?)
    fun updateWeatherConditionsRepo(repo: WeatherConditionsRepo?)
    fun updateWeatherConditionsHourlyRepo(repo: WeatherConditionsRepo?)
    fun updateWeatherConditionsDailyRepo(repo: WeatherDailyConditionsRepo?)
}
