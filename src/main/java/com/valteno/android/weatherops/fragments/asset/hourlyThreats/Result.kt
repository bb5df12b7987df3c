package com.valteno.android.weatherops.fragments.asset.hourlyThreats

/**
 * Outcome of a threat load: either a typed result or an error value.
 */
sealed class Result {
    class Success<out T>(val result: T): Result()
    /**
     * String here is a type parameter name, not kotlin.String, so error can hold any type.
     */
    class Failure<String>(val error: String): Result()
}
