package com.valteno.android.weatherops.remote_data

import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The Weather Data API (base URL in WeatherApiServiceManager). Both calls read the conditions
 * resource; the interval ("hour", "day", ...) picks the aggregation, and the daily call reads the
 * daily response shape. Null optional parameters are left out of the query.
 */
interface WeatherApiServices {

    /**
     * Null interval, times, time_period or units are omitted from the query, leaving their values
     * to the API.
     */
    @GET("conditions")
    suspend fun getConditions(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("interval") interval: String?,
        @Query("parameters") parameters: String?,
        @Query("start_time") startTime: String?,
        @Query("end_time") endTime: String?,
        @Query("time_period") timePeriod: String?,
        @Query("units") units: String?
    ): WeatherConditionsRepo

    /**
     * Same request as getConditions, with parameters in the same order; only the response is
     * parsed into WeatherDailyConditionsRepo.
     */
    @GET("conditions")
    suspend fun getDailyConditions(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("interval") interval: String?,
        @Query("parameters") parameters: String?,
        @Query("start_time") startTime: String?,
        @Query("end_time") endTime: String?,
        @Query("time_period") timePeriod: String?,
        @Query("units") units: String?
    ): WeatherDailyConditionsRepo
}
