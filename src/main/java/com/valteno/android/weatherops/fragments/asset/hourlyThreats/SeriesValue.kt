/*
 * Pairs a millisecond timestamp with a possibly null value and builds its date once at
 * construction in UTC, unlike Series.dates, which uses the default zone.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.core.dates.Timestamp

/**
 * Data may be null.
 */
data class SeriesValue<T : Number?>(val timestamp: Long, val value: T?) {
    val date: Date
    val debugDescription: String
        get() = date.toString() + " " + value

    init {
        date = Date.dateFromTimeStamp(Timestamp.timestampMillisSince1970(timestamp), TimeZone.getUTC())
    }
}
