package com.soltanex.android.utils.helpers

import java.text.ParseException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.GregorianCalendar
import java.util.Locale
import java.util.TimeZone

/**
 * Millisecond constants and the date parsing and interval helpers shared by the feeds and screens.
 */
object DateHelper {

    const val MILLIS_PER_SECOND: Long = 1000L
    const val MILLIS_PER_MINUTE: Long = 60 * MILLIS_PER_SECOND
    /**
     * 60 * 60 * 1000 = 3,600,000.
     */
    const val MILLIS_PER_HOUR: Long = 60 * MILLIS_PER_MINUTE

    // RFC 822 dates as feeds write them: the day name and the seconds are optional; the zone is a name or an offset.
    private val rfc822Formats = arrayOf("EEE, d MMM yyyy HH:mm:ss zzz", "EEE, d MMM yyyy HH:mm zzz", "d MMM yyyy HH:mm:ss zzz", "d MMM yyyy HH:mm zzz")

    // RFC 3339 dates, with or without fractional seconds.
    private val rfc3339Formats = arrayOf("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", "yyyy-MM-dd'T'HH:mm:ssXXX")

    fun currentTimeMillis(): Long {
        return System.currentTimeMillis()
    }

    /**
     * Milliseconds from inSinceDate to inDate; positive when inDate is later.
     */
    fun timeIntervalSinceDate(inDate: Long, inSinceDate: Long): Long {
        return inDate - inSinceDate
    }

    /**
     * Milliseconds from inOtherDate to inDate; positive when inDate is later.
     */
    fun millisBetween(inDate: Date, inOtherDate: Date): Long {
        return inDate.time - inOtherDate.time
    }

    /**
     * Describes an expiry time against now: "Expires in 1h 30m", "Expires in 5m", "Expiring Now" or "Expired".
     */
    fun expireRelativeToCurrentTime(inExpireMillis: Long): String {
        val expiresIn = timeIntervalSinceDate(inExpireMillis, currentTimeMillis())
        if (expiresIn <= 0) {
            return "Expired"
        }
        val hours = expiresIn / MILLIS_PER_HOUR
        // 5,400,000 ms gives 1 hour with 1,800,000 left over, which is 30 minutes: "Expires in 1h
        // 30m". Under one minute gives "Expiring Now".
        val minutes = expiresIn % MILLIS_PER_HOUR / MILLIS_PER_MINUTE
        return when {
            // Locale.US keeps ASCII digits whatever the device locale is.
            hours > 0 -> String.format(Locale.US, "Expires in %dh %dm", hours, minutes)
            minutes > 0 -> String.format(Locale.US, "Expires in %dm", minutes)
            else -> "Expiring Now"
        }
    }

    /**
     * Parses the whole of inDateString with inFormat, starting at inPosition; null if it does not parse.
     */
    fun parseDateFromFormat(inDateString: String, inPosition: Int, inFormat: SimpleDateFormat): Date? {
        // SimpleDateFormat is not thread-safe; locking on it lets callers share one instance.
        // Failure gives null instead of an exception.
        synchronized(inFormat) {
            return inFormat.parse(inDateString, ParsePosition(inPosition))
        }
    }

    /**
     * Parses an RFC 822 date such as "Sat, 07 Sep 2002 00:00:01 GMT"; null if no known form matches.
     */
    fun parseRFC822Date(inDateString: String): Calendar? {
        val trimmed = inDateString.trim()
        for (pattern in rfc822Formats) {
            // A new format on each call, so no locking is needed.
            val format = SimpleDateFormat(pattern, Locale.US)
            val position = ParsePosition(0)
            val date = format.parse(trimmed, position)
            // Requires the whole string to be used, so trailing text cannot match a shorter
            // pattern.
            if (date != null && position.index == trimmed.length) {
                return calendarFor(date, format.timeZone)
            }
        }
        return null
    }

    /**
     * Parses an RFC 3339 date such as "2002-09-07T00:00:01.5Z" or "2002-09-07T02:00:01+02:00".
     */
    @Throws(ParseException::class)
    fun parseRFC3339Date(inDateString: String): Calendar {
        // SimpleDateFormat reads exactly three fraction digits, so the fraction is cut or padded to three.
        val normalized = inDateString.trim().uppercase(Locale.US).replace(Regex("\\.(\\d+)")) { (it.groupValues[1] + "00").substring(0, 3).let { f -> ".$f" } }
        for (pattern in rfc3339Formats) {
            val format = SimpleDateFormat(pattern, Locale.US)
            val position = ParsePosition(0)
            val date = format.parse(normalized, position)
            if (date != null && position.index == normalized.length) {
                // The result is in UTC whatever offset the string had; the instant itself is
                // unchanged.
                return calendarFor(date, TimeZone.getTimeZone("UTC"))
            }
        }
        throw ParseException("Unparseable RFC 3339 date: $inDateString", 0)
    }

    private fun calendarFor(inDate: Date, inTimeZone: TimeZone): Calendar {
        val calendar = GregorianCalendar(inTimeZone, Locale.US)
        calendar.time = inDate
        return calendar
    }
}
