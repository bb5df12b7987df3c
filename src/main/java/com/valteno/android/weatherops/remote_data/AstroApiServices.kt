package com.valteno.android.weatherops.remote_data

import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The astronomical data API: sun and moon times for a position, read from the API's base URL (set
 * in WeatherApiServiceManager). Null dates are left out of the query.
 */
interface AstroApiServices {

    /**
     * "." resolves to the base URL itself, so that URL must point at the sun-and-moon resource.
     */
    @GET(".")
    suspend fun getSunMoon(
        @Query("latitude") latitude: Double,
        @Query("longitude") longitude: Double,
        @Query("start_date") startDate: String?,
        @Query("end_date") endDate: String?
    ): AstronomicalDataRepo
}
