/*
 * Provides WorkManager extension functions that build and enqueue the app's background jobs. Each
 * fetch function packs its arguments into input data under string keys that its worker reads, and
 * it requires a connected network. Each one is enqueued as unique work with REPLACE, so a repeated
 * call cancels an unfinished job of the same name and runs the new one. The last two functions
 * start the token renewal worker once, or schedule it to repeat.
 */
package com.valteno.android.weatherops.worker

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import java.util.concurrent.TimeUnit

fun WorkManager.getAstronomicalData(latitude: Double,
                                    longitude: Double,
                                    startDate: String? = null,
                                    endDate: String? = null) {
    // The keys start_date and end_date must match the names GetAstronomicalDataWorker reads,
    // because Data passes values only by string key.
    val weatherRequest = OneTimeWorkRequest.Builder(GetAstronomicalDataWorker::class.java)
        .addTag("REQUEST_ID_GetAstronomicalDataWorker")
        .setInputData(Data.Builder()
            .putDouble("latitude", latitude)
            .putDouble("longitude", longitude)
            .putString("start_date", startDate)
            .putString("end_date", endDate)
            .build())
        .setConstraints(Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build())
        .build()
    // REPLACE cancels any pending or running job with this name. Rapid repeated calls therefore
    // leave only the last request.
    enqueueUniqueWork(
        "REQUEST_ID_GetAstronomicalDataWorker",
        ExistingWorkPolicy.REPLACE,
        weatherRequest
    )
}

/**
 * The literal input keys must match the constants GetWeatherConditionsWorker reads. Interval
 * defaults to null here, unlike the daily and hourly variants; units is us-std as in both.
 */
fun WorkManager.getWeatherConditions(latitude: Double,
                                     longitude: Double,
                                     interval: String? = null,
                                     parameters: String = "airTemp,stationPressure,visibility,feelsLikeTemp,dewPoint,relativeHumidity,windSpeed,windDirection,descriptors",
                                     startTime: String? = null,
                                     endTime: String? = null,
                                     timePeriod: String? = null,
                                     units: String? = "us-std") {

    // Null arguments are still put into the data, so the worker reads them back as null.
    val weatherRequest = OneTimeWorkRequest.Builder(GetWeatherConditionsWorker::class.java)
        .addTag("REQUEST_ID_GetWeatherConditionsWorker")
        .setInputData(Data.Builder()
            .putDouble("latitude", latitude)
            .putDouble("longitude", longitude)
            .putString("interval", interval)
            .putString("parameters", parameters)
            .putString("start_time", startTime)
            .putString("end_time", endTime)
            .putString("time_period", timePeriod)
            .putString("units", units)
            .build())
        .setConstraints(Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build())
        .build()
    enqueueUniqueWork(
        "REQUEST_ID_GetWeatherConditionsWorker",
        ExistingWorkPolicy.REPLACE,
        weatherRequest
    )
}

/**
 * Unlike the hourly variant, interval and units are non-null here. Interval defaults to day, which
 * asks for daily aggregates such as airTempMax and airTempMin.
 */
fun WorkManager.getWeatherDailyConditions(latitude: Double,
                                     longitude: Double,
                                     interval: String = "day",
                                     parameters: String = "airTempMax,airTempMin,precipProb,windSpeedAvg,windSpeedMax,windSpeedMin,descriptors",
                                     startTime: String? = null,
                                     endTime: String? = null,
                                     timePeriod: String? = null,
                                     units: String = "us-std") {
    val weatherRequest = OneTimeWorkRequest.Builder(GetWeatherDailyConditionsWorker::class.java)
        .addTag("REQUEST_ID_GetWeatherDailyConditionsWorker")
        .setInputData(Data.Builder()
            .putDouble("latitude", latitude)
            .putDouble("longitude", longitude)
            .putString("interval", interval)
            .putString("parameters", parameters)
            .putString("start_time", startTime)
            .putString("end_time", endTime)
            .putString("time_period", timePeriod)
            .putString("units", units)
            .build())
        .setConstraints(Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build())
        .build()
    enqueueUniqueWork(
        "REQUEST_ID_GetWeatherDailyConditionsWorker",
        ExistingWorkPolicy.REPLACE,
        weatherRequest
    )
}

fun WorkManager.getWeatherHourlyConditions(latitude: Double,
                                     longitude: Double,
                                     interval: String? = "hour",
                                     parameters: String = "airTemp,precipAccPeriod,precipProb,windSpeed,windGust,windDirection,cloudCover,feelsLikeTemp,snowAccPeriod,iceAccPeriod,dewPoint,relativeHumidity,descriptors",
                                     startTime: String? = null,
                                     endTime: String? = null,
                                     timePeriod: String? = null,
                                     units: String? = "us-std") {
    // Uses the worker's own constants instead of literals, so the keys, tag and unique name cannot
    // drift from what GetWeatherHourlyConditionsWorker reads.
    val weatherRequest = OneTimeWorkRequest.Builder(GetWeatherHourlyConditionsWorker::class.java)
        .addTag(GetWeatherHourlyConditionsWorker.REQUEST_ID)
        .setInputData(Data.Builder()
            .putDouble(GetWeatherHourlyConditionsWorker.LATITUDE, latitude)
            .putDouble(GetWeatherHourlyConditionsWorker.LONGITUDE, longitude)
            .putString(GetWeatherHourlyConditionsWorker.INTERVAL, interval)
            .putString(GetWeatherHourlyConditionsWorker.PARAMETERS, parameters)
            .putString(GetWeatherHourlyConditionsWorker.START_TIME, startTime)
            .putString(GetWeatherHourlyConditionsWorker.END_TIME, endTime)
            .putString(GetWeatherHourlyConditionsWorker.TIME_PERDIOD, timePeriod)
            .putString(GetWeatherHourlyConditionsWorker.UNITS, units)
            .build())
        .setConstraints(Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build())
        .build()
    // The tag and the unique name are the same string, so this job can be observed or cancelled by
    // either.
    enqueueUniqueWork(
        GetWeatherHourlyConditionsWorker.REQUEST_ID,
        ExistingWorkPolicy.REPLACE,
        weatherRequest
    )
}

fun WorkManager.initialiseMapAuthToken() {
    // Has no tag or input. Its unique name differs from the periodic one, so this one-off run and
    // the periodic schedule do not replace each other.
    val weatherRequest = OneTimeWorkRequest.Builder(RenewMapAuthTokenWorker::class.java)
        .setConstraints(Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build())
        .build()
    enqueueUniqueWork(
        "initialiseMapAuthToken",
        ExistingWorkPolicy.REPLACE,
        weatherRequest
    )
}

fun WorkManager.startScheduleRenewMapAuthToken() {
    // 15 minutes is the smallest repeat interval WorkManager allows. The 5-minute flex lets each
    // run happen within the last 5 minutes of each 15-minute period.
    val weatherRequest = PeriodicWorkRequest.Builder(
        RenewMapAuthTokenWorker::class.java,
        15, // 15 minutes
        TimeUnit.MINUTES,
        5, // 5 minute flex interval
        TimeUnit.MINUTES)
        .setConstraints(Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build())
        .build()
    // The unique name is the worker's fully qualified class name. With REPLACE, calling this again
    // cancels the existing periodic job and enqueues a new one, which restarts the schedule.
    enqueueUniquePeriodicWork(
        RenewMapAuthTokenWorker::class.java.name,
        ExistingPeriodicWorkPolicy.REPLACE,
        weatherRequest
    )
}
