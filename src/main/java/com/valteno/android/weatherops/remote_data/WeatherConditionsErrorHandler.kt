package com.valteno.android.weatherops.remote_data

import android.util.Log
import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import kotlin.jvm.internal.Ref

/**
 * Error handler function for weather conditions data
 * Handles the error and updates the result with failure state
 */
internal fun handleWeatherConditionsError(
    error: Throwable,
    result: Ref.ObjectRef<DataResult<WeatherConditionsRepo>>
) {
    // Prints the stack trace and logs under the use case's tag. The original exception is kept as
    // the failure value.
    error.printStackTrace()
    Log.e("WeatherConditionsUseCaseImpl", "WeatherConditionsUseCaseImpl: Err: ${error.message}")
    // Replaces any earlier Success, so the shared ref ends up Failed.
    result.element = DataResult.Failed(error)
}
