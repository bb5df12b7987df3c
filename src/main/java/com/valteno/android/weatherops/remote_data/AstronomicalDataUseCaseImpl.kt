/*
 * Wraps one astronomical API call in a single-value flow so that a thrown error becomes
 * DataResult.Failed instead of escaping. The service comes from WeatherApiServiceManager for the
 * stored context. The catch and collect steps both write the outcome into one local, which the
 * method returns.
 */
package com.valteno.android.weatherops.remote_data

import android.content.Context
import android.util.Log
import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.managers.WeatherApiServiceManager
import com.valteno.android.weatherops.remote_data.key.AstroKeys
import com.valteno.android.weatherops.remote_data.model.AstronomicalDataRepo
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.flow

class AstronomicalDataUseCaseImpl(
    internal val context: Context
) : AstronomicalDataUseCase {

    override suspend fun getSunMoon(keys: AstroKeys): DataResult<AstronomicalDataRepo> {
        // This default is the answer only if the flow finishes without emitting a value and
        // without an error.
        var result: DataResult<AstronomicalDataRepo> = DataResult.Failed(IllegalStateException("No astronomical data received"))

        flow {
            val astroService = WeatherApiServiceManager.with(context).astroServices
            emit(astroService.getSunMoon(keys.latitude, keys.longitude, keys.startDate, keys.endDate))
        }.catch { error ->
            Log.e("AstronomicalDataUseCaseImpl", "AstronomicalDataUseCaseImpl: Err: ${error.message}", error)
            result = DataResult.Failed(error)
        }.collect { value ->
            Log.d("AstronomicalDataUseCaseImpl", "AstronomicalDataUseCaseImpl: $value")
            result = DataResult.Success(value)
        }

        return result
    }
}
