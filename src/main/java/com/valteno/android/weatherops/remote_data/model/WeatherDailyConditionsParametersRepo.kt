/*
 * Groups daily parameters as nullable maps from string keys to possibly null day-time values, with
 * descriptors using their own value type.
 */
package com.valteno.android.weatherops.remote_data.model

data class WeatherDailyConditionsParametersRepo(
    val airTempMax: Map<String, WeatherConditionsDailyDayTime?>? = null,
    val airTempMin: Map<String, WeatherConditionsDailyDayTime?>? = null,
    val precipProb: Map<String, WeatherConditionsDailyDayTime?>? = null,
    val windSpeedAvg: Map<String, WeatherConditionsDailyDayTime?>? = null,
    val windSpeedMax: Map<String, WeatherConditionsDailyDayTime?>? = null,
    val windSpeedMin: Map<String, WeatherConditionsDailyDayTime?>? = null,
    val descriptors: Map<String, WeatherConditionsDailyDayTimeDescriptor?>? = null
)
