package com.valteno.android.weatherops.remote_data

import android.util.Log
import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import kotlin.jvm.internal.Ref

/**
 * Error handler function for daily weather conditions data
 * Handles the error and updates the result with failure state
 */
internal fun handleDailyConditionsError(
    error: Throwable,
    result: Ref.ObjectRef<DataResult<WeatherDailyConditionsRepo>>
) {
    // Logs under the WeatherConditionsUseCaseImpl tag, shared with the conditions path. This makes
    // daily errors indistinguishable in logcat.
    error.printStackTrace()
    Log.e("WeatherConditionsUseCaseImpl", "WeatherConditionsUseCaseImpl: Err: ${error.message}")
    // Overwrites any earlier Success, so the shared ref ends up Failed.
    result.element = DataResult.Failed(error)
}
