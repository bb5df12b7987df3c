package com.valteno.android.weatherops.fragments.asset.hourlyThreats

/**
 * Success may carry a null value; Failure carries only a message.
 */
sealed class Result<out T> {
    class Success<out T>(val result: T?): Result<T>()
    class Failure(val error: String): Result<Nothing>()
}
