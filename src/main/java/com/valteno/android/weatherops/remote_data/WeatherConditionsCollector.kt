/*
 * Stores each emitted conditions value as a success in a shared reference;
 * handleWeatherConditionsError writes a failure there instead, so the caller reads one outcome
 * afterwards.
 */
package com.valteno.android.weatherops.remote_data

import android.util.Log
import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for weather conditions data
 * Updates the result reference when data is emitted
 */
internal class WeatherConditionsCollector(
    private val result: Ref.ObjectRef<DataResult<WeatherConditionsRepo>>
) : FlowCollector<WeatherConditionsRepo> {
    override suspend fun emit(value: WeatherConditionsRepo) {
        Log.d("WeatherConditionsUseCaseImpl", "WeatherConditionsUseCaseImpl: $value")
        // Each emit overwrites the slot, so only the last value is kept.
        result.element = DataResult.Success(value)
    }
}
