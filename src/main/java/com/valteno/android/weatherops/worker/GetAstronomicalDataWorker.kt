/*
 * Runs as a WorkManager coroutine job that reads coordinates and optional dates from inputData and
 * asks the astronomical use case for sun and moon data. On success it serializes the value with
 * Gson into the private file temp_astro.json. Requests must use the companion constants as input
 * and output keys. A Failed result only prints its stack trace, and the job returns failure.
 */
package com.valteno.android.weatherops.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import com.soltanex.android.maps.one_tile.model.DataResult
import com.google.gson.Gson
import com.valteno.android.weatherops.remote_data.AstroDataUtil
import com.valteno.android.weatherops.remote_data.AstronomicalDataUseCase
import com.valteno.android.weatherops.remote_data.key.AstroKeys

/**
 * Fetches sun and moon data for the given location and stores it in temp_astro.json
 */
class GetAstronomicalDataWorker(
    context: Context,
    workerParameters: WorkerParameters
) :
    CoroutineWorker(context, workerParameters) {

    /**
     * Use case obtained once per worker instance from the context given to the constructor.
     */
    private val astronomicalDataUseCase: AstronomicalDataUseCase =
        AstroDataUtil.getAstronomicalDataUseCase(
            context
        )

    override suspend fun doWork(): Result {
        // Starts as failure and is replaced only in the Success branch.
        var result = Result.failure()
        // Absent coordinates default to 0.0 instead of failing the job, so a request without them
        // queries 0,0; absent dates are passed as null.
        val astroKeys = AstroKeys(
            latitude = inputData.getDouble(LATITUDE, 0.0),
            longitude = inputData.getDouble(LONGITUDE, 0.0),
            startDate = inputData.getString(START_DATE),
            endDate = inputData.getString(END_DATE),
        )
        val dataResult = astronomicalDataUseCase.getSunMoon(astroKeys)

        when (dataResult) {
            is DataResult.Success -> {
                Log.i(this::class.java.simpleName + ":", dataResult.value.toString())
                result = Result.success(
                    Data.Builder()
                        .putString(RESULT_SUCCESS, "success")
                        .build()
                )

                val gson = Gson()
                val jsonString = gson.toJson(dataResult.value)

                // MODE_PRIVATE truncates any earlier temp_astro.json, so each success replaces the
                // last one; use closes the stream even if write throws.
                applicationContext
                    .openFileOutput("temp_astro.json", Context.MODE_PRIVATE)
                    .use {
                        it.write(jsonString.toByteArray())
                    }
            }
            is DataResult.Failed -> dataResult.error.printStackTrace()
        }

        return result
    }

    companion object {
        const val REQUEST_ID = "REQUEST_ID_" + "GetAstronomicalDataWorker"
        /**
         * Output key; on success the output Data maps it to the string success and carries nothing
         * else.
         */
        const val RESULT_SUCCESS = "result_success"

        const val LATITUDE = "latitude"
        const val LONGITUDE = "longitude"

        /*
        optional start_date
        optional end_date
         */
        const val START_DATE = "start_date"
        const val END_DATE = "end_date"
    }
}
