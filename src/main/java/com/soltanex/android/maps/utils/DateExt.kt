/*
 * Formats a calendar as a UTC timestamp with second precision, ten minutes earlier than its time.
 */
package com.soltanex.android.maps.utils

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

fun Calendar.toISO8601(): String {
    // The time zone change and the shift both modify the receiver, so the caller's calendar stays
    // ten minutes earlier, for example 12:30:00 becomes 12:20:00.
    this.timeZone = TimeZone.getTimeZone("UTC")
    // Shift the time back by ten minutes before formatting.
    this.add(Calendar.MINUTE, -10)
    val tsLong: Date? = this.time
    val ts: String = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US).apply {
            timeZone = TimeZone.getTimeZone("UTC")
        }.format(tsLong)
    return ts
}
