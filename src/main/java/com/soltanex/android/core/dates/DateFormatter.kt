/*
 * Formats and parses dates with SimpleDateFormat patterns. One formatter is shared for each time
 * zone, locale and pattern, through a map held in the companion object. Each constructor settles
 * the zone, registers a formatter with addFormatter and keeps only the returned key. Every format
 * or parse call then fetches a clone of the cached formatter by that key. Parsing never throws to
 * the caller: a failure gives null, or 0 for the millisecond variant. The companion also holds
 * named pattern constants and helpers that pick a 12- or 24-hour pattern from the device setting.
 */
package com.soltanex.android.core.dates

import com.soltanex.android.utils.helpers.ResourceHelper
import java.text.DateFormat
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Locale

class DateFormatter {

    /**
     * Key into the shared formatter map; no formatter is stored on the instance itself.
     */
    private val cacheKey: String
    private val locale: Locale
    /**
     * Zone given both to the cached formatter and to each Date built by dateFromString.
     */
    private val timeZone: java.util.TimeZone

    constructor(formatString: String, locale: Locale = ResourceHelper.primaryLocale()) {
        // With this constructor the zone is the device default, read once here, so later
        // default-zone changes do not reach this instance.
        timeZone = java.util.TimeZone.getDefault()
        // The cache key holds the zone id, locale and pattern, so a formatter is reused only when
        // all three match.
        cacheKey = addFormatter(formatString, timeZone, locale)
        this.locale = locale
    }

    constructor(formatString: String, timeZone: java.util.TimeZone?, locale: Locale = ResourceHelper.primaryLocale()) {
        // A null zone falls back to UTC, unlike the other constructor, which takes the device
        // default.
        val tz = timeZone ?: java.util.TimeZone.getTimeZone("UTC")
        this.timeZone = tz
        this.cacheKey = addFormatter(formatString, tz, locale)
        this.locale = locale
    }

    fun stringFromDate(inDate: Date?): String? {
        val format = formatter(cacheKey = cacheKey)
        // A null date returns null before any formatting, and the Date is converted with
        // systemDate() before SimpleDateFormat sees it.
        return format?.format((inDate ?: return null).systemDate())
    }

    fun stringFromDate(inDate: java.util.Date?): String? {
        val format = formatter(cacheKey = cacheKey)
        return format?.format(inDate ?: return null)
    }

    fun dateFromString(inDateString: String?): Date? {
        var inDate: java.util.Date? = null
        try {
            val format = formatter(cacheKey = cacheKey)
            // The ParsePosition overload of parse returns null on a mismatch instead of throwing.
            // It also stops at the end of the matched text, so trailing characters after a valid
            // date are ignored.
            inDate = format?.parse(inDateString ?: return null, ParsePosition(0))
        } catch (e: Exception) {
            // unparseable input yields no date
        }

        // The parsed instant is wrapped together with this formatter's zone.
        return inDate?.run { Date(this, timeZone) }
    }

    fun dateMillisFromString(inDateString: String?): Long {
        var inDate: java.util.Date? = null
        try {
            val format = formatter(cacheKey = cacheKey)
            inDate = format?.parse(inDateString ?: return 0, ParsePosition(0))
        } catch (e: Exception) {
            // unparseable input yields 0
        }

        // The millis count from the epoch and do not depend on the zone. Null input, a failed
        // parse or a missing formatter all give 0.
        return inDate?.run { this.time } ?: 0
    }

    @Suppress("unused")
    fun stringFromTimestamp(timestamp: Timestamp, timeZone: java.util.TimeZone): String? {
        // This timeZone parameter shadows the field and goes only into the Date; the output text
        // still uses the zone set on this formatter's cached pattern.
        return stringFromDate(Date(timestamp, timeZone))
    }

    @Suppress("unused")
    fun locale(): Locale {
        return this.locale
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun timeZone(): java.util.TimeZone {
        return this.timeZone
    }

    @Suppress("unused")
    fun parseSpeakableString(inDate: Date): String? {
        val string = stringFromDate(inDate)
        // The formatted text, possibly null, is handed to TimeZone.getSpeakableName.
        return TimeZone.getSpeakableName(string)
    }

    companion object {
        const val FORMAT_SHORTDATE = "M/d/yy"
        const val FORMAT_SHORTDATE_YEARFIRST = "yyyy-MM-dd"
        /**
         * L is the stand-alone month form and E the day of the week; both names come out in the
         * formatter's locale.
         */
        const val FORMAT_FULLDATE = "EEEE, LLLL d, yyyy"

        const val FORMAT_LONGTIME = "h:mm a"
        const val FORMAT_LONGTIME_ZONE = "h:mm a z"
        const val FORMAT_SHORTTIME = "h a"
        const val FORMAT_SHORTDATE_LONGTIME = "M/d/yy h:mm a"
        const val FORMAT_SHORTDATE_COMMA_LONGTIME = "M/d/yy, h:mm a"
        const val FORMAT_SHORTDATE_LONGTIME_ZONE = "M/d/yyyy h:mm a z"
        const val FORMAT_SHORTDATE_FULLTIME = "M/d/yy h:mm:ss a"

        const val FORMAT_MILITARY_TIME = "HH:mm"
        const val FORMAT_SHORTDATE_MILITARY_TIME = "M/d/yy HH:mm"
        const val FORMAT_SHORTDATE_COMMA_MILITARY_TIME = "M/d/yy, HH:mm"
        const val FORMAT_SHORTDATE_YEARFIRST_MILITARY_TIME = "yyyy-MM-dd HH:mm:ss"
        const val FORMAT_SHORTDATE_YEARFIRST_TIME_MILLIS = "yyyy-MM-dd HH:mm:ss.SSS"

        const val FORMAT_LONGDATE_SHORTMONTH = "LLL d, yyyy"
        const val FORMAT_LONGDATE_SHORTMONTH_LONGTIME = "LLL d, yyyy h:mm a"
        const val FORMAT_LONGDATE_SHORTMONTH_FULLTIME = "LLL d, yyyy h:mm:ss a"

        const val FORMAT_LONGDATE_FULLMONTH = "LLLL d, yyyy"
        const val FORMAT_LONGDATE_SHORTMONTH_AT_FULLTIME = "LLL d, yyyy 'at' h:mm:ss a"
        const val FORMAT_LONGDATE_FULLMONTH_LONGTIME = "LLLL d, yyyy h:mm a"
        const val FORMAT_FULLDATE_FULLTIME_ZONE = "ccc LLL d HH:mm:ss z yyyy"
        /**
         * The quoted 'Z' here and below is a literal character, not a zone field, so these
         * patterns neither print nor read an offset. The time shown is in whatever zone the
         * formatter was built with.
         */
        const val FORMAT_RFC3339 = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        const val FORMAT_ISO8601_WITH_FRACTIONAL_SECONDS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
        /**
         * The T here is a quoted literal, like the other ISO patterns.
         */
        const val FORMAT_TIMECLASS = "yyyyMMdd'T'HHmmss"

        // Shared formatters keyed by "<time zone id>-<locale>-<format string>"
        private var formatterCache: HashMap<String, DateFormat>? = null

        fun formatDateBySystemHour(date: java.util.Date, locale: Locale = ResourceHelper.primaryLocale()): String? {
            // Example: with 24-hour time on, half past two in the afternoon ends as "14:30" after
            // the date; otherwise it ends as "2:30 PM".
            val format = if (isSystemTime24Hr()) FORMAT_SHORTDATE_COMMA_MILITARY_TIME else FORMAT_SHORTDATE_COMMA_LONGTIME
            // Each call builds a new DateFormatter, but after the first call for the same zone,
            // locale and pattern, addFormatter finds the existing entry and adds none.
            return DateFormatter(format, locale).stringFromDate(date)
        }

        fun formatTimeBySystemHour(date: java.util.Date, locale: Locale = ResourceHelper.primaryLocale()): String? {
            val format = if (isSystemTime24Hr()) FORMAT_MILITARY_TIME else FORMAT_LONGTIME
            return DateFormatter(format, locale).stringFromDate(date)
        }

        fun formatDateBySystemHour(date: Date, locale: Locale = ResourceHelper.primaryLocale()): String? {
            val format = if (isSystemTime24Hr()) FORMAT_SHORTDATE_COMMA_MILITARY_TIME else FORMAT_SHORTDATE_COMMA_LONGTIME
            return DateFormatter(format, locale).stringFromDate(date)
        }

        fun formatTimeBySystemHour(date: Date, locale: Locale = ResourceHelper.primaryLocale()): String? {
            val format = if (isSystemTime24Hr()) FORMAT_MILITARY_TIME else FORMAT_LONGTIME
            return DateFormatter(format, locale).stringFromDate(date)
        }

        /**
         * Caller-supplied patterns; format24Hr is used only when the device is set to 24-hour
         * time.
         */
        fun formatTimeBySystemHour(date: java.util.Date, format12Hr: String, format24Hr: String, locale: Locale = ResourceHelper.primaryLocale()): String? {
            val format = if (isSystemTime24Hr()) format24Hr else format12Hr
            return DateFormatter(format, locale).stringFromDate(date)
        }

        fun formatTimeBySystemHour(date: Date, format12Hr: String, format24Hr: String, locale: Locale = ResourceHelper.primaryLocale()): String? {
            val format = if (isSystemTime24Hr()) format24Hr else format12Hr
            return DateFormatter(format, locale).stringFromDate(date)
        }

        private fun addFormatter(
            formatString: String,
            timeZone: java.util.TimeZone,
            locale: Locale
        ): String {
            // Example: zone "UTC", locale en_US and "h:mm a" give the key "UTC-en_US-h:mm a".
            val key = "%s-%s-%s".format(timeZone.id, locale, formatString)
            // The map is created lazily, on the first registration.
            if (formatterCache == null) {
                formatterCache = HashMap()
            }
            // An existing entry is never replaced.
            if (formatterCache?.contains(key) != true) {
                val dateFormatter =
                    SimpleDateFormat(formatString, locale)
                // The zone is fixed on the cached instance, so every clone handed out by formatter
                // inherits it.
                dateFormatter.timeZone = timeZone
                formatterCache?.put(key, dateFormatter)
            }
            return key
        }

        // Returns a copy, since SimpleDateFormat is not thread-safe
        private fun formatter(cacheKey: String): SimpleDateFormat? {
            // Gives null for a key that was never registered; addFormatter stores only
            // SimpleDateFormat instances, so the cast holds for registered keys.
            val format = formatterCache?.get(cacheKey) as SimpleDateFormat?
            return format?.clone() as? SimpleDateFormat
        }

        fun isSystemTime24Hr(): Boolean {
            return ResourceHelper.appContext()?.run {
                // Without an app context the answer is false, so the 12-hour patterns are chosen.
                android.text.format.DateFormat.is24HourFormat(this)
            } ?: false
        }
    }
}
