package com.valteno.android.weatherops.remote_data

import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo

/**
 * Fetches weather conditions from the Weather Data API; a failed call comes back as
 * DataResult.Failed instead of throwing.
 */
interface WeatherConditionsUseCase {

    /**
     * Current or interval conditions for the position and parameters in keys.
     */
    suspend fun getConditions(keys: ConditionsKeys): DataResult<WeatherConditionsRepo>

    /**
     * Same keys as getConditions, read in the daily response shape.
     */
    suspend fun getDailyConditions(keys: ConditionsKeys): DataResult<WeatherDailyConditionsRepo>
}
