/*
 * Runs as a background job that reads a location and query fields from its input data, asks the
 * conditions use case for weather conditions, and writes a successful result as JSON to an
 * app-private file. The companion constants are the input keys that getWeatherHourlyConditions in
 * WorkerExt uses, so both sides stay in step. The job reports failure unless the use case returns
 * success, and the file write and success output happen only in that case.
 */
package com.valteno.android.weatherops.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.soltanex.android.maps.one_tile.model.DataResult
import com.google.gson.Gson
import com.valteno.android.weatherops.remote_data.WeatherConditionsUseCase
import com.valteno.android.weatherops.remote_data.WeatherDataUtil
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo

class GetWeatherHourlyConditionsWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {
    companion object {
        /**
         * Used as both the tag and the unique work name when enqueuing, so a new hourly request
         * replaces any unfinished one.
         */
        internal const val REQUEST_ID = "REQUEST_ID_GetWeatherHourlyConditionsWorker"

        const val RESULT_SUCCESS = "result_success"

        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"
        const val INTERVAL = "interval"
        const val PARAMETERS = "parameters"
        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        const val TIME_PERDIOD = "time_period"
        const val UNITS = "units"

        /**
         * Same list as the default parameters string in getWeatherHourlyConditions.
         */
        const val REQUEST_PARAMETERS = "airTemp,precipAccPeriod,precipProb,windSpeed,windGust,windDirection,cloudCover,feelsLikeTemp,snowAccPeriod,iceAccPeriod,dewPoint,relativeHumidity,descriptors"
    }

    private val weatherConditionsUseCase: WeatherConditionsUseCase = WeatherDataUtil.getWeatherConditionsUseCase(context)

    override suspend fun doWork(): Result {
        // Starts as failure, and only the success branch below replaces it.
        var result = Result.failure()

        // If latitude or longitude is missing, it falls back to 0.0, so the request is built for
        // that point instead of failing. A missing string key becomes null.
        val conditionsRequest = ConditionsKeys(
            latitude = inputData.getDouble(LATITUDE, 0.0),
            longitude = inputData.getDouble(LONGITUDE, 0.0),
            interval = inputData.getString(INTERVAL),
            parameters = inputData.getString(PARAMETERS),
            startTime = inputData.getString(START_TIME),
            endTime = inputData.getString(END_TIME),
            timePeriod = inputData.getString(TIME_PERDIOD),
            units = inputData.getString(UNITS)
        )

        when (val dataResult = weatherConditionsUseCase.getConditions(conditionsRequest)) {
            is DataResult.Success -> {
                Log.i("GetWeatherHourlyConditionsWorker:", dataResult.value.toString())
                val gson = Gson()
                val conditionsToJson = gson.toJson(dataResult.value)
                // MODE_PRIVATE truncates the file, so it holds only the latest successful result.
                applicationContext.openFileOutput("temp_hourly_weather.json", Context.MODE_PRIVATE).use {
                    it.write(conditionsToJson.toByteArray())
                }
                // Callers observing the work can check the RESULT_SUCCESS key in the output data.
                result = Result.success(Data.Builder().putString(RESULT_SUCCESS, "success").build())
            }
            is DataResult.Failed -> {
                // The error is only printed, and failure is returned, so WorkManager marks the
                // work failed instead of retrying it.
                dataResult.error.printStackTrace()
            }
        }
        return result
    }
}
