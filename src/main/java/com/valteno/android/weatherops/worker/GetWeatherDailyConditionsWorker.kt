/*
 * Runs as a WorkManager coroutine job that builds ConditionsKeys from inputData, fetches daily
 * conditions through the weather use case and logs the value. On success it saves the value as
 * Gson JSON in the private file temp_daily_weather.json. The input key strings match those of
 * GetWeatherConditionsWorker, so one Data layout fits both workers. On failure it prints the error
 * and returns failure.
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

/**
 * Fetches daily weather conditions for the given location and stores them in temp_daily_weather.json
 */
class GetWeatherDailyConditionsWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    /**
     * Created per worker instance from the constructor's context.
     */
    private val weatherConditionsUseCase: WeatherConditionsUseCase =
        WeatherDataUtil.getWeatherConditionsUseCase(
            context
        )

    override suspend fun doWork(): Result {
        // Stays failure unless the Success branch replaces it.
        var result = Result.failure()
        // Missing coordinates become 0.0; every other missing key becomes null in the keys object.
        val weatherKeys = ConditionsKeys(
            latitude = inputData.getDouble(LATITUDE, 0.0),
            longitude = inputData.getDouble(LONGITUDE, 0.0),
            interval = inputData.getString(INTERVAL),
            parameters = inputData.getString(PARAMETERS),
            startTime = inputData.getString(START_TIME),
            endTime = inputData.getString(END_TIME),
            timePeriod = inputData.getString(TIME_PERDIOD),
            units = inputData.getString(UNITS)
        )
        // Same key layout as the conditions worker, but routed to getDailyConditions.
        val dataResult = weatherConditionsUseCase.getDailyConditions(weatherKeys)

        when (dataResult) {
            is DataResult.Success -> {
                // The log tag is the class's simple name followed by a colon.
                Log.i(this::class.java.simpleName + ":", dataResult.value.toString())
                result = Result.success(
                    Data.Builder()
                        .putString(RESULT_SUCCESS, "success")
                        .build()
                )
                val gson = Gson()
                val jsonString = gson.toJson(dataResult.value)

                // MODE_PRIVATE replaces any earlier temp_daily_weather.json, so a reader of the
                // file sees only the latest successful run.
                applicationContext
                    .openFileOutput("temp_daily_weather.json", Context.MODE_PRIVATE)
                    .use {
                        it.write(jsonString.toByteArray())
                    }
            }
            is DataResult.Failed -> dataResult.error.printStackTrace()
        }

        // Indicate whether the work finished successfully with the Result
        return result
    }

    companion object {
        /**
         * Evaluates to REQUEST_ID_GetWeatherDailyConditionsWorker, distinct from the other two
         * workers' ids.
         */
        const val REQUEST_ID = "REQUEST_ID_" + "GetWeatherDailyConditionsWorker"

        const val RESULT_SUCCESS = "result_success"

        /*
        optional interval
        optional parameters
        optional start_time
        optional end_time
        optional time_period
        optional units
         */
        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"

        const val INTERVAL = "interval"

        const val PARAMETERS = "parameters"
        /**
         * Comma-separated value listing seven daily parameter names, separate from the PARAMETERS
         * key.
         */
        const val REQUEST_PARAMETERS =
            "airTempMax,airTempMin,precipProb,windSpeedAvg,windSpeedMax,windSpeedMin,descriptors"

        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        const val TIME_PERDIOD = "time_period"
        const val UNITS = "units"
    }
}
