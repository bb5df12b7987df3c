/*
 * Runs each Weather Data API request through a flow whose body calls a fetch helper. An error goes
 * to an error handler and becomes DataResult.Failed, while a value goes to a collector. Both share
 * one mutable holder, and the method returns whatever it holds once the flow finishes.
 */
package com.valteno.android.weatherops.remote_data

import android.content.Context
import com.soltanex.android.maps.one_tile.model.DataResult
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow

class WeatherConditionsUseCaseImpl(
    internal val context: Context
) : WeatherConditionsUseCase {

    override suspend fun getConditions(keys: ConditionsKeys): DataResult<WeatherConditionsRepo> {
        // The holder lets the catch handler and the collector, which are separate objects, write
        // the same result.
        val result = Ref.ObjectRef<DataResult<WeatherConditionsRepo>>()
        result.element = DataResult.Failed(IllegalStateException("No weather conditions received"))

        flow { fetchWeatherConditions(this@WeatherConditionsUseCaseImpl, keys) }
            .catch { handleWeatherConditionsError(it, result) }
            .collect(WeatherConditionsCollector(result))

        return result.element
    }

    override suspend fun getDailyConditions(keys: ConditionsKeys): DataResult<WeatherDailyConditionsRepo> {
        val result = Ref.ObjectRef<DataResult<WeatherDailyConditionsRepo>>()
        // Same pattern as getConditions, with a failure message of its own.
        result.element = DataResult.Failed(IllegalStateException("No daily conditions received"))

        flow { fetchDailyConditions(this@WeatherConditionsUseCaseImpl, keys) }
            .catch { handleDailyConditionsError(it, result) }
            .collect(DailyConditionsCollector(result))

        return result.element
    }
}
