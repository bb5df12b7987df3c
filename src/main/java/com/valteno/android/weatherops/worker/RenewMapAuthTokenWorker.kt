/*
 * Requests client-credential grants from the auth use case three times in sequence: once with no
 * audience argument, then for the conditions API audience, then for the astronomical API audience.
 * Each successful grant is stored in a static holder that later API calls read. The calls do not
 * depend on each other, so one failing does not skip the rest. The worker is enqueued once by
 * initialiseMapAuthToken and periodically by startScheduleRenewMapAuthToken.
 */
package com.valteno.android.weatherops.worker

import android.content.Context
import android.util.Log
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.soltanex.android.maps.one_tile.model.AuthGrantCredentials
import com.soltanex.android.maps.one_tile.model.DataResult
import com.soltanex.android.maps.one_tile.service.ApiServiceManager
import com.soltanex.android.maps.one_tile.usecase.AuthClientCredentialsUseCase
import com.soltanex.android.maps.one_tile.usecase.UseCaseManager
import com.valteno.android.weatherops.managers.WeatherApiServiceManager

class RenewMapAuthTokenWorker(context: Context, workerParameters: WorkerParameters) : CoroutineWorker(context, workerParameters) {
    private val authClientCredentialsUseCase: AuthClientCredentialsUseCase = UseCaseManager.createAuthClientCredentialsUseCase(context)

    override suspend fun doWork(): Result {
        // Each success overwrites this with success and failures leave it unchanged. So the job
        // reports success if any one of the three grants works, and failure only when all three
        // fail.
        var result = Result.failure()
        when (val dataResult = authClientCredentialsUseCase.authenticate()) {
            is DataResult.Success -> {
                Log.i("RenewMapAuthTokenWorker:", "Map API credentials renewed")

                // Replaces the stored grant only on success, so a failed renewal keeps the
                // previous value.
                ApiServiceManager.authGrantCredentials = dataResult.value
                result = Result.success()
            }
            is DataResult.Failed -> {
                dataResult.error.printStackTrace()
            }
        }

        // Stored separately in WeatherApiServiceManager, apart from the map grant above.
        when (val dataResult = authClientCredentialsUseCase.authenticate(audience = "https://weather.api.soltanex.com/conditions")) {
            is DataResult.Success -> {
                Log.i("RenewMapAuthTokenWorker:", "Weather Data API: credentials renewed")

                WeatherApiServiceManager.weatherAuthGrantCreds = dataResult.value
                result = Result.success()
            }
            is DataResult.Failed -> {
                dataResult.error.printStackTrace()
            }
        }

        when (val dataResult = authClientCredentialsUseCase.authenticate(audience = "https://astronomical.api.soltanex.com")) {
            is DataResult.Success -> {
                Log.i("RenewMapAuthTokenWorker:", "Astronomical Data API: credentials renewed")

                WeatherApiServiceManager.astroAuthGrantCreds = dataResult.value
                result = Result.success()
            }
            is DataResult.Failed -> {
                dataResult.error.printStackTrace()
            }
        }
        // A success here does not mean all three grants were renewed, because individual failures
        // are only printed.
        return result

    }
}
