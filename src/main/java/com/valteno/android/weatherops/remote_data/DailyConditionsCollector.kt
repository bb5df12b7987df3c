/*
 * Stores each emitted daily conditions value as a success in a shared reference;
 * handleDailyConditionsError writes a failure there instead, so the caller reads one outcome
 * afterwards.
 */
package com.valteno.android.weatherops.remote_data

import android.util.Log
import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for daily weather conditions data
 * Updates the result reference when data is emitted
 */
internal class DailyConditionsCollector(
    private val result: Ref.ObjectRef<DataResult<WeatherDailyConditionsRepo>>
) : FlowCollector<WeatherDailyConditionsRepo> {
    override suspend fun emit(value: WeatherDailyConditionsRepo) {
        Log.d("WeatherConditionsUseCaseImpl", "WeatherConditionsUseCaseImpl: $value")
        // Each emit overwrites the slot, so only the last value is kept.
        result.element = DataResult.Success(value)
    }
}
