/*
 * Pairs a Result with the time it was last updated and decides whether it is still fresh: a
 * success stays fresh for 300 seconds and a failure for 60.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.core.dates.Date

data class CachedResult<T>(val result: Result<T>, val lastUpdated: Date) {
    val cacheLifetime: Double
        get() {
            return when (result) {
                is Result.Success -> 300.0
                is Result.Failure -> 60.0
            }
        }

    val stillValid: Boolean
        get() = lastUpdated.secondsSinceNow() > -cacheLifetime
}
