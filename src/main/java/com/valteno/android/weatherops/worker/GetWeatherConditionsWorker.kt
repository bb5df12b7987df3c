/*
 * Runs as a WorkManager coroutine job that turns its inputData into ConditionsKeys and requests
 * current conditions from the weather use case. On success it writes the value as Gson JSON to the
 * private file temp_weather.json. Callers build the input with the companion key constants, and
 * only latitude and longitude get defaults. A Failed result prints its stack trace, and the job
 * reports failure.
 */
package com.valteno.android.weatherops.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.soltanex.android.maps.one_tile.model.DataResult
import com.google.gson.Gson
import com.valteno.android.weatherops.remote_data.WeatherConditionsUseCase
import com.valteno.android.weatherops.remote_data.WeatherDataUtil
import com.valteno.android.weatherops.remote_data.key.ConditionsKeys

/**
 * Fetches weather conditions for the given location and stores them in temp_weather.json
 */
class GetWeatherConditionsWorker(
    context: Context,
    workerParameters: WorkerParameters
) : CoroutineWorker(context, workerParameters) {

    private val weatherConditionsUseCase: WeatherConditionsUseCase =
        WeatherDataUtil.getWeatherConditionsUseCase(context)

    override suspend fun doWork(): Result {
        // Remains failure unless the Success branch overwrites it.
        var result = Result.failure()
        // Coordinates default to 0.0 when absent; every other field is passed as null when its key
        // is missing.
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
        // Calls getConditions; the daily worker sends the same kind of keys to getDailyConditions
        // instead.
        val dataResult = weatherConditionsUseCase.getConditions(weatherKeys)

        when (dataResult) {
            is DataResult.Success -> {
                result = Result.success(
                    Data.Builder()
                        .putString(RESULT_SUCCESS, "success")
                        .build()
                )

                val gson = Gson()
                val jsonString = gson.toJson(dataResult.value)

                // MODE_PRIVATE overwrites the previous temp_weather.json on each success; the
                // output Data carries only the success flag, not the conditions themselves.
                applicationContext
                    .openFileOutput("temp_weather.json", Context.MODE_PRIVATE)
                    .use {
                        it.write(jsonString.toByteArray())
                    }
            }
            is DataResult.Failed -> dataResult.error.printStackTrace()
        }

        return result
    }

    companion object {
        const val REQUEST_ID = "REQUEST_ID_" + "GetWeatherConditionsWorker"
        const val RESULT_SUCCESS = "result_success"

        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"

        /*
        optional interval
        optional parameters
        optional start_time
        optional end_time
        optional time_period
        optional units
         */
        const val INTERVAL = "interval"

        const val PARAMETERS = "parameters"

        /**
         * Comma-separated value naming nine parameters, not an input key like PARAMETERS.
         */
        const val REQUEST_PARAMETERS =
            "airTemp,stationPressure,visibility,feelsLikeTemp,dewPoint,relativeHumidity,windSpeed,windDirection,descriptors"

        const val START_TIME = "start_time"
        const val END_TIME = "end_time"
        const val TIME_PERDIOD = "time_period"
        const val UNITS = "units"
    }
}
