package com.soltanex.android.core.dates

import com.soltanex.android.utils.extensions.integerValueForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.JavaHelper
import com.google.gson.JsonObject
import java.text.ParseException
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

/**
 * Represents a date and time using the Gregorian calendar.
 */
class Date : Comparator<Date>, Comparable<Date> {
    @JvmField
    val calendar: GregorianCalendar

    /**
     * Returns an instance with the current system date.
     */
    constructor() {
        calendar = GregorianCalendar()
    }

    /**
     * Returns an instance with the given calendar specified in the time zone specified in the calendar.
     */
    constructor(inCalendar: GregorianCalendar) {
        // Cloned so that later offset or round calls on this Date never change the caller's
        // calendar, and the caller's changes never reach this one.
        calendar = inCalendar.clone() as GregorianCalendar
    }

    /**
     * Returns an instance with the given calendar and the specified time zone.
     */
    constructor(inCalendar: GregorianCalendar, inTimeZone: java.util.TimeZone) {
        calendar = inCalendar.clone() as GregorianCalendar
        // Changing the zone keeps the instant and only changes the field values, such as hour and
        // day.
        calendar.timeZone = inTimeZone
    }

    /**
     * Constructs a date with the given timestamp mapped in the system time zone.
     */
    constructor(inTimestamp: Timestamp) {
        calendar = calendarFromDate(java.util.Date(inTimestamp.milliseconds()), java.util.TimeZone.getDefault())
    }

    /**
     * Constructs a date with the given timestamp mapped in the given time zone.
     */
    constructor(inTimestamp: Timestamp, inTimeZone: java.util.TimeZone) {
        calendar = calendarFromDate(java.util.Date(inTimestamp.milliseconds()), inTimeZone)
    }

    /**
     * Constructs a date with the millis since 1970 mapped in the given time zone.
     */
    constructor(inMillis: Long, inTimeZone: java.util.TimeZone) {
        calendar = calendarFromDate(java.util.Date(inMillis), inTimeZone)
    }

    /**
     * Returns an instance initialized to the given value with time set to midnight (0:0) in
     * the given time zone using the Gregorian calendar.
     *
     * @param inMonth the month to set.
     * @param inDay   the day to set.
     * @param inYear  the year to set.
     */
    constructor(inMonth: Int, inDay: Int, inYear: Int, inTimeZone: java.util.TimeZone) {
        calendar = GregorianCalendar(inTimeZone, Locale.US)
        // The indexed set writes year, zero-based month, day, hour and minute, and the assigned
        // value is the second. So (3, 15, 2024) sets month index 2, which is March. The calendar
        // starts at the current instant, so the millisecond field keeps the current time's value.
        calendar[inYear, inMonth - 1, inDay, 0, 0] = 0
    }

    /**
     * Returns an instance initialized to the given value with the given time (24 hour format)
     * in the given time zone using the Gregorian calendar.
     *
     * @param inMonth  the month to set.
     * @param inDay    the day to set.
     * @param inYear   the year to set.
     * @param inHour   the hour to set.
     * @param inMinute the minute to set.
     */
    constructor(inMonth: Int, inDay: Int, inYear: Int, inHour: Int, inMinute: Int, inTimeZone: java.util.TimeZone) {
        calendar = GregorianCalendar(inTimeZone, Locale.US)
        // Same layout as the midnight constructor: the month is shifted to zero-based, the second
        // is set to 0, and the milliseconds are left from the current time.
        calendar[inYear, inMonth - 1, inDay, inHour, inMinute] = 0
    }

    /**
     * Returns an instance with the given string value and the given time zone.
     */
    constructor(inMonth: String, inDay: String, inYear: String, inTimeZone: java.util.TimeZone) {
        // toInt() throws NumberFormatException on non-numeric or empty strings, before any
        // calendar is built.
        val month = inMonth.toInt()
        val day = inDay.toInt()
        val year = inYear.toInt()
        calendar = GregorianCalendar(inTimeZone, Locale.US)
        calendar[year, month - 1, day, 0, 0] = 0
    }

    /**
     * Returns an instance with the given Date and specified in the given time zone.
     *
     * @param inDate the date to convert into a Date.
     */
    constructor(inDate: java.util.Date, inTimeZone: java.util.TimeZone) {
        calendar = calendarFromDate(inDate, inTimeZone)
    }

    /**
     * Constructor for NIDS date and time values: the day number (day 1 being 1970-01-01)
     * and the seconds after midnight, both in UTC.
     */
    constructor(inNidsDate: Int, inNidsTime: Int) : this(java.util.Date(((inNidsDate - 1) * 86400 + inNidsTime) * 1000L), TimeZone.getUTC())

    /**
     * Returns an instance with the given date.
     */
    constructor(inDate: Date) {
        calendar = inDate.calendar().clone() as GregorianCalendar
    }

    /**
     * Returns an instance using the given JSON object.
     */
    constructor(inObj: JsonObject) {
        if (inObj.has(JSON_YEAR) || inObj.has(JSON_MONTH) || inObj.has(JSON_DAY)) {
            val timezone = inObj.stringForKey(JSON_TIMEZONE)
            val year = inObj.integerValueForKey(JSON_YEAR)
            val month = inObj.integerValueForKey(JSON_MONTH)
            val day = inObj.integerValueForKey(JSON_DAY)
            val hour = inObj.integerValueForKey(JSON_HOUR)
            val minute = inObj.integerValueForKey(JSON_MINUTE)
            val second = inObj.integerValueForKey(JSON_SECOND)
            // With no "timezone" key the system default zone is used. getInstance with Locale.US
            // yields a GregorianCalendar, which the cast relies on.
            calendar = Calendar.getInstance(if (timezone != null) java.util.TimeZone.getTimeZone(timezone) else java.util.TimeZone.getDefault(), Locale.US) as GregorianCalendar
            // Unlike the Int constructors, the JSON month is passed through unshifted, so the
            // stored value must already be zero-based. The milliseconds come from the current
            // instant, because getInstance starts at now.
            calendar[year, month, day, hour, minute] = second
        } else {
            // An object without year, month or day keys yields the current time, not an error.
            calendar = GregorianCalendar()
        }
    }

    /**
     * Constructs an instance with the given Parcel.
     */
    private constructor(parcelable: DateParcelable) {
        // A parcel with no time zone id is read as UTC.
        val timeZone = TimeZone(parcelable.timeZoneId ?: "UTC")
        calendar = GregorianCalendar(timeZone.timeZone, Locale.US)
        // The parcel's month is passed straight to Calendar.set, so it is zero-based. The
        // milliseconds are not reset.
        calendar.set(parcelable.year, parcelable.month, parcelable.day, parcelable.hour, parcelable.minute, parcelable.second)
    }

    /**
     * timeIntervalBetween(date, this) is this minus date, so a value of 0 or less means this date
     * is at or before the argument.
     */
    fun isEarlierOrEqualTo(date: Date) = timeIntervalBetween(date, this) <= 0

    fun before(inDate: Date?): Boolean {
        if (inDate == null) {
            return false
        }

        // Strictly earlier and not in the same minute in this date's zone. So 10:00:05 is not
        // before 10:00:50, and the same two dates are not after each other either.
        return calendar.before(inDate.calendar) && !this.sameMinute(inDate, systemTimeZone())
    }

    fun isEarlierThan(date: Date) = timeIntervalBetween(date, this) < 0.toLong()

    fun after(inDate: Date?): Boolean {
        if (inDate == null) {
            return false
        }

        return calendar.after(inDate.calendar) && !this.sameMinute(inDate, systemTimeZone())
    }

    fun isLaterThan(date: Date) = timeIntervalBetween(date, this) > 0.toLong()

    fun isLaterThanOrEqualTo(date: Date) = timeIntervalBetween(date, this) >= 0.toLong()

    fun notBefore(inDate: Date?): Boolean {
        if (inDate == null) {
            return false
        }

        // The inclusive counterpart of after(). It is true when later or when in the same minute,
        // so 10:00:50 is notBefore 10:00:05 and also notBefore 10:00:55.
        return calendar.after(inDate.calendar) || sameMinute(inDate, systemTimeZone())
    }

    fun notAfter(inDate: Date?): Boolean {
        if (inDate == null) {
            return false
        }

        // The inclusive counterpart of before(). A same-minute date counts as not after.
        return calendar.before(inDate.calendar) || sameMinute(inDate, systemTimeZone())
    }

    override fun compare(lhs: Date, rhs: Date): Int = lhs.compareTo(rhs)

    /**
     * Orders by instant only, so the same moment in two zones compares as 0, while equals() can
     * still be false.
     */
    override fun compareTo(other: Date): Int {
        val millis = timeInMillis()
        val otherMillis = other.timeInMillis()
        return if (millis < otherMillis) -1 else if (millis > otherMillis) 1 else 0
    }

    fun isEarlierOrEqualTo(date: Timestamp) = Timestamp.timeIntervalBetween(date, timestamp()) <= 0.toLong()

    fun isEarlierThan(date: Timestamp) = Timestamp.timeIntervalBetween(date, timestamp()) < 0.toLong()

    fun isLaterThan(date: Timestamp) = Timestamp.timeIntervalBetween(date, timestamp()) > 0.toLong()

    fun isLaterThanOrEqualTo(date: Timestamp) = Timestamp.timeIntervalBetween(date, timestamp()) >= 0.toLong()

    /**
     * Returns this object's backing calendar.
     */
    fun calendar(): GregorianCalendar {
        return calendar
    }

    /**
     * Returns the full name of the day, e.g. "Monday".
     */
    fun dayName(): String? {
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)
    }

    fun dayOfMonth() = calendar[Calendar.DAY_OF_MONTH]

    /**
     * Returns an integer representing the day of the week.
     *
     *
     * Sunday is 1, Monday is 2, etc.  Saturday is 7 per the GregorianCalendar definition.
     */
    fun dayOfWeek() = calendar[Calendar.DAY_OF_WEEK]

    fun durationStringSince(): String {
        // Future dates give a negative millis value, which falls into the first "Just now" branch.
        // For example, 90 minutes ago gives hours = 1 and minutes = 30, producing "1 hour and 30
        // minute ago".
        val millis = System.currentTimeMillis() - timeInMillis()
        val hours = millis / MILLIS_PER_HOUR
        val millisAfterHours = millis - hours * MILLIS_PER_HOUR
        val minutesAfterHours = millisAfterHours / MILLIS_PER_MINUTE
        val secondsAfterMinutes = millisAfterHours / MILLIS_PER_SECOND
        val hoursPortion = hours.toString()
        val minutesPortion = minutesAfterHours.toString()
        val secondsPortion = secondsAfterMinutes.toString()

        return when {
            // Any remainder of zero or less short-circuits to "Just now" before the hour branches
            // are checked.
            millisAfterHours <= 0 || millisAfterHours >= MILLIS_PER_DAY -> "Just now"
            hours > 1 -> "$hoursPortion hours and $minutesPortion minute ago"
            hours == 1L -> "$hoursPortion hour and $minutesPortion minute ago"
            minutesAfterHours > 1 -> "$minutesPortion minutes ago"
            minutesAfterHours == 1L -> "$minutesPortion minute ago"
            secondsAfterMinutes > 2 -> "$secondsPortion seconds ago"
            else -> "Just now"
        }
    }

    fun durationStringUntil(): String {
        // this minus now, which is positive for future dates. Past dates return an empty string.
        // For example, 2 h 5 min ahead gives "2 hours and 5 minutes", and 1 h 1 min ahead gives "1
        // hour and 1 minute".
        val millis = timeIntervalBetween(now(), this)

        if (millis < 0) {
            return ""
        }

        val hour = millis / MILLIS_PER_HOUR
        val millisAfterHour = millis - hour * MILLIS_PER_HOUR
        val minute = millisAfterHour / MILLIS_PER_MINUTE
        val second = millisAfterHour / MILLIS_PER_SECOND
        val hourString = "$hour hours"
        val hourString1 = "$hour hour"
        val minuteString = "$minute minutes"
        val minuteString1 = "$minute minute"
        val secondString = "$second seconds"

        return when {
            hour > 1 -> hourString + if (minute > 1) " and $minuteString" else " and $minuteString1"
            hour == 1L -> hourString1 + if (minute > 1) " and $minuteString" else " and $minuteString1"
            minute > 1 -> minuteString
            minute == 1L -> minuteString1
            // Two seconds or less away, and anything under one minute that is not more than two
            // seconds, reads as "momentarily".
            second > 2 -> secondString
            else -> "momentarily"
        }
    }

    /**
     * GregorianCalendar equality also compares time zone and calendar settings, so the same
     * instant held in different zones is not equal here.
     */
    override fun equals(other: Any?) = JavaHelper.genericEquals(this, other, Date::class.java) { rhs: Date ->
        // Compare the calendar objects.
        calendar == rhs.calendar
    }

    override fun hashCode() = calendar.hashCode()

    /**
     * Returns if this date lies before now by more than the given milliseconds.
     */
    fun isEarlierThanNowBy(intervalMillis: Long): Boolean {
        // Now is taken in this date's own zone; the instant is the same whatever the zone.
        val now = Date(Calendar.getInstance(systemTimeZone()) as GregorianCalendar)
        // -timeIntervalBetween(now, this) is now minus this, meaning how long ago. For example, a
        // date 10 minutes ago with an interval of 5 minutes gives 600000 > 300000, so the result
        // is true. A date in the same minute as now is never after it, so it passes the first
        // test.
        return !after(now) && -timeIntervalBetween(now, this) > intervalMillis
    }

    fun isFuture() = calendar.after(Calendar.getInstance(systemTimeZone()))

    /**
     * Returns if this date does not lie before now by more than the given milliseconds.
     */
    fun isLaterThanNowBy(intervalMillis: Long) = !isEarlierThanNowBy(intervalMillis)

    fun isPast() = calendar.before(Calendar.getInstance(systemTimeZone()))

    fun log(inTag: String) = DebugHelper.log(inTag, toString())

    /**
     * Returns the number of milliseconds from now until this date.
     */
    fun millisSinceNow() = timeIntervalSinceNow()

    /**
     * now minus this, which is positive when this date is in the past. It is the opposite sign of
     * millisSinceNow().
     */
    fun millisUntilNow() = timeIntervalBetween(this, Date(Calendar.getInstance(systemTimeZone()) as GregorianCalendar))

    fun minutesSinceNow() = timeIntervalSinceNow() / MILLIS_PER_MINUTE

    fun minutesUntilNow() = millisUntilNow() / MILLIS_PER_MINUTE

    /**
     * Returns an integer representing the month, 1-12, so January is 1, February is 2,
     * March is 3, etc.
     */
    fun month() = monthZeroBased() + 1

    /**
     * Returns an integer representing the month 0-11.
     *
     *
     * Unlike the month() method, this returns a Java zero-based value with January being 0,
     * Feb being 1, etc. as used by the GregorianCalendar.
     */
    fun monthZeroBased() = calendar[Calendar.MONTH]

    /**
     * Moves the time of the date object forward or backward.
     *
     * @param inCalendarField the calendar field to change.
     * @param inDelta         the value to add to the specified field.
     */
    fun offset(inCalendarField: Int, inDelta: Int) {
        // Mutates this instance. Calendar.add rolls larger fields, so adding 1 day to Jan 31 gives
        // Feb 1.
        calendar.add(inCalendarField, inDelta)
    }

    /**
     * Formats the date with the given formatter.
     */
    fun parseFormat(inFormatter: DateFormatter?) = inFormatter?.stringFromDate(this)

    /**
     * Formats the date with the given formatter and makes its time zone names speakable.
     */
    fun parseSpeakableFormat(inFormatter: DateFormatter?): String? {
        val name = inFormatter?.stringFromDate(this)
        return TimeZone.getSpeakableName(name)
    }

    /**
     * Returns a new instance set to the date specified by the receiver date with the minutes
     * set to the next whole hour, i.e. if it is 1:43, it will set to 2:00.
     */
    fun roundToNextWholeHour() = offsetDate(this, Calendar.HOUR_OF_DAY, 1).apply {
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
    }

    /**
     * Moves the receiver to 23:59:59 of the previous day.
     */
    fun roundToPreviousDay() {
        // Mutates this instance in place, unlike roundToNextWholeHour, which returns a new Date.
        offset(Calendar.DAY_OF_MONTH, -1)
        calendar[Calendar.HOUR_OF_DAY] = 23
        calendar[Calendar.MINUTE] = 59
        calendar[Calendar.SECOND] = 59
        calendar[Calendar.MILLISECOND] = 59
    }

    fun sameDay(inDate: Date?, inTimeZone: java.util.TimeZone): Boolean {
        if (inDate == null) {
            return false
        }

        // Clones are taken so that switching both to the given zone compares calendar days there
        // without altering either Date. The same instants can be the same day in UTC but not in
        // another zone.
        val cal1 = calendar.clone() as GregorianCalendar
        val cal2 = inDate.calendar.clone() as GregorianCalendar
        cal1.timeZone = inTimeZone
        cal2.timeZone = inTimeZone
        val isSameYear = cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
        val isSameMonth = cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
        val isSameDay = cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
        return isSameYear && isSameMonth && isSameDay
    }

    fun sameHour(inDate: Date?, inTimeZone: java.util.TimeZone): Boolean {
        if (inDate == null) {
            return false
        }

        val cal1 = calendar.clone() as GregorianCalendar
        val cal2 = inDate.calendar.clone() as GregorianCalendar
        cal1.timeZone = inTimeZone
        cal2.timeZone = inTimeZone
        val isSameYear = cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
        val isSameMonth = cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
        val isSameDay = cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
        val isSameHour = cal1[Calendar.HOUR_OF_DAY] == cal2[Calendar.HOUR_OF_DAY]
        return isSameYear && isSameMonth && isSameDay && isSameHour
    }

    /**
     * before(), after(), notBefore() and notAfter() call this with this date's own zone, so a
     * minute boundary is judged in that zone.
     */
    fun sameMinute(inDate: Date?, inTimeZone: java.util.TimeZone): Boolean {
        if (inDate == null) {
            return false
        }

        val cal1 = calendar.clone() as GregorianCalendar
        val cal2 = inDate.calendar.clone() as GregorianCalendar
        cal1.timeZone = inTimeZone
        cal2.timeZone = inTimeZone
        val isSameYear = cal1[Calendar.YEAR] == cal2[Calendar.YEAR]
        val isSameMonth = cal1[Calendar.MONTH] == cal2[Calendar.MONTH]
        val isSameDay = cal1[Calendar.DAY_OF_MONTH] == cal2[Calendar.DAY_OF_MONTH]
        val isSameHour = cal1[Calendar.HOUR_OF_DAY] == cal2[Calendar.HOUR_OF_DAY]
        val isSameMinute = cal1[Calendar.MINUTE] == cal2[Calendar.MINUTE]
        return isSameYear && isSameMonth && isSameDay && isSameHour && isSameMinute
    }

    fun secondsSinceNow() = timeIntervalSinceNow() / MILLIS_PER_SECOND

    fun secondsUntilNow() = millisUntilNow() / MILLIS_PER_SECOND

    /**
     * Returns the short day name, e.g. "Mon".
     */
    fun shortDayName(): String? {
        return calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)
    }

    /**
     * Returns the underlying date object.
     */
    fun systemDate(): java.util.Date {
        return calendar.time
    }

    /**
     * Returns the current underlying time zone of the date object.
     */
    fun systemTimeZone(): java.util.TimeZone {
        return calendar.timeZone
    }

    fun timeInMillis(): Long {
        return calendar.timeInMillis
    }

    /**
     * Returns the time value represented by the date object in seconds.
     */
    fun timeInSeconds(): Long {
        return calendar.timeInMillis / MILLIS_PER_SECOND
    }

    /**
     * Returns the difference in milliseconds between a date in the past and the receiver date.
     */
    fun timeIntervalMillisSinceDate(inSinceDateMillis: Date?): Long {
        // A null start returns 0 here, unlike timeIntervalBetween, which would return this date's
        // full millis since 1970.
        if (inSinceDateMillis == null)
            return 0
        return timeIntervalBetween(inSinceDateMillis, this)
    }

    /**
     * Returns the difference in milliseconds between the current time and the receiver date.
     */
    fun timeIntervalSinceNow() = timeIntervalBetween(Date(Calendar.getInstance(systemTimeZone()) as GregorianCalendar), this)

    /**
     * Returns the timestamp value represented by the date object.
     */
    fun timestamp(): Timestamp {
        val time = calendar.time.time
        return Timestamp.timestampMillisSince1970(time)
    }

    /**
     * The toString() method returns a string in the form "M/d/yyyy h:mm A z".
     */
    override fun toString(): String {
        val year = calendar[Calendar.YEAR]
        val month = calendar[Calendar.MONTH] + 1
        val day = calendar[Calendar.DAY_OF_MONTH]
        // HOUR is the 12-hour field, 0 to 11, so noon prints as "0:00 PM" and midnight as "0:00
        // AM".
        val hour = calendar[Calendar.HOUR]
        val minute = calendar[Calendar.MINUTE]
        val amPm = if (calendar[Calendar.AM_PM] == Calendar.AM) "AM" else "PM"
        // The zone id, such as "UTC" or "America/Chicago", is printed rather than a short display
        // name.
        val timeZoneName = calendar.timeZone.id
        return String.format(Locale.US, "%d/%d/%d %d:%02d %s %s", month, day, year, hour, minute, amPm, timeZoneName)
    }

    /**
     * Returns an integer representing the year.
     */
    fun year() = calendar[Calendar.YEAR]

    companion object {
        const val HOURS_PER_DAY = 24L
        const val MINUTES_PER_HOUR = 60L
        const val MILLIS_PER_MINUTE = 60L * 1000
        const val MILLIS_PER_HOUR = MINUTES_PER_HOUR * MILLIS_PER_MINUTE
        const val MILLIS_PER_DAY = HOURS_PER_DAY * MILLIS_PER_HOUR
        const val MILLIS_PER_SECOND = 1000L

        const val SECONDS_PER_MINUTE = 60L
        const val SECONDS_PER_HOUR = MINUTES_PER_HOUR * SECONDS_PER_MINUTE

        const val JSON_TIMEZONE = "timezone"
        const val JSON_YEAR = "year"
        const val JSON_MONTH = "month"
        const val JSON_DAY = "day"
        const val JSON_HOUR = "hour"
        const val JSON_MINUTE = "minute"
        const val JSON_SECOND = "second"

        /**
         * Returns a calendar set to the given date in the given time zone, or in UTC if none is given.
         */
        private fun calendarFromDate(inDate: java.util.Date, inTimeZone: java.util.TimeZone?): GregorianCalendar {
            // A null zone falls back to UTC, not to the system default.
            val calendar = Calendar.getInstance(inTimeZone ?: TimeZone.getUTC(), Locale.US) as GregorianCalendar
            calendar.time = inDate
            return calendar
        }

        /**
         * Converts the given date in the original TimeZone to UTC.
         *
         * e.g. A date given in Eastern Time (-5:00) will be converted to UTC,
         * and the date will be adjusted by 5 hours.
         */
        fun convertToUtc(date: Date): Date {
            val newGmtCalendar = date.calendar().clone() as GregorianCalendar
            // The instant is kept and only the displayed fields move. For example, 10:00 Eastern
            // (-5:00) reads as 15:00 UTC.
            newGmtCalendar.timeZone = TimeZone.getUTC()

            return Date(newGmtCalendar)
        }

        /**
         * Returns a date object with the given timestamp translated.
         *
         * @param inTimestamp the TimeStamp with the time to translate.
         * @param inTimeZone  the TimeZone for the returned value.
         * @return the Date representing the time in the given timezone.
         */
        fun dateFromTimeStamp(inTimestamp: Timestamp, inTimeZone: java.util.TimeZone): Date {
            return Date(inTimestamp, inTimeZone)
        }

        // Given the unix time in seconds, returns a Date in the given time zone.
        fun dateFromUnixTime(inUnixTimeSecs: Long, inTimeZone: java.util.TimeZone): Date {
            // Seconds are scaled to milliseconds; for example, 1,000 s becomes 1,000,000 ms.
            val timestamp = Timestamp.timestampMillisSince1970(inUnixTimeSecs * MILLIS_PER_SECOND)
            return dateFromTimeStamp(timestamp, inTimeZone)
        }

        /**
         * Returns a Date object from a given date string in RFC 3339 format.
         *
         * @param inRFC3339String the String representation of the date.
         * @return the Date representing the date, or null if it cannot be parsed.
         */
        fun dateWithFormatRFC3339(inRFC3339String: String?): Date? {
            if (null == inRFC3339String) {
                return null
            } else {
                var calendar: GregorianCalendar? = null
                try {
                    // Any result that is not a GregorianCalendar, or a ParseException, leaves the
                    // calendar null, so null is returned.
                    calendar = DateHelper.parseRFC3339Date(inRFC3339String) as? GregorianCalendar
                } catch (e: ParseException) {
                    // An unparseable string yields no date.
                }

                if (null != calendar) {
                    val timeZone = java.util.TimeZone.getTimeZone("UTC")
                    // The parsed instant is always re-expressed in UTC, whatever offset the string
                    // carried.
                    return Date(calendar, timeZone)
                }

                return null
            }
        }

        /**
         * Returns a date object from a given date string in RFC 822 format.
         *
         * @param inRFC822String the String representation of the date, see RFC 822 for
         * information on how to handle date formats.
         * @return the Date representing the date.
         */
        fun dateWithFormatRFC822(inRFC822String: String): Date? {
            var date: Date? = null
            // Unlike the RFC 3339 variant, the parsed calendar keeps its own zone, and any
            // exception from the parser propagates.
            val calendar = DateHelper.parseRFC822Date(inRFC822String) as? GregorianCalendar
            if (null != calendar) {
                date = Date(calendar)
            }

            return date
        }

        /**
         * Returns the day name for the given Date, using the given TimeZone.
         */
        fun dayNameForZone(inDate: Date, inTimeZone: java.util.TimeZone): String? {
            val dateCalendar = inDate.calendar().clone() as GregorianCalendar
            dateCalendar.timeZone = inTimeZone

            return dateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.US)
        }

        /**
         * Returns an integer representing the day of the month.
         */
        fun dayOfMonthForZone(inDate: Date, inTimeZone: java.util.TimeZone): Int {
            val dateCalendar = inDate.calendar().clone() as GregorianCalendar
            dateCalendar.timeZone = inTimeZone

            return dateCalendar[Calendar.DAY_OF_MONTH]
        }

        /**
         * Returns an Int between 1 and 7, where Sunday is 1, Monday is 2, etc.
         */
        fun dayOfWeekForZone(inDate: Date, inTimeZone: java.util.TimeZone): Int {
            val dateCalendar = inDate.calendar().clone() as GregorianCalendar
            dateCalendar.timeZone = inTimeZone
            return dateCalendar[Calendar.DAY_OF_WEEK]
        }

        /**
         * Returns a date object that is very distant in the past.
         */
        fun distantPast() = Date(0.toLong(), TimeZone.getUTC())

        /**
         * Convenience method to create a Date instance with the given Parcelable.
         */
        fun fromParcelable(parcel: DateParcelable) = Date(parcel)

        /**
         * Returns a new instance set to the current date and time.
         */
        fun now() = Date()

        fun nowMillis() = System.currentTimeMillis()

        fun nowSeconds() = System.currentTimeMillis() / MILLIS_PER_SECOND

        /**
         * Same instant as now(), but with fields in UTC instead of the system zone.
         */
        fun nowUTC() = Date(GregorianCalendar(TimeZone.getUTC()))

        /**
         * Returns a new date offset from the given date.  Allows one to easily take
         * a current date and move it to an arbitrary time.
         *
         * @param inDate the date to offset.
         * @param inCalendarField The calendar field such as year, month, day, minute, etc.  Must be a valid Java Calendar field.
         * @param inDelta the value to add according to the specified field.
         * @return the Date with the given offset applied.
         */
        fun offsetDate(inDate: Date, inCalendarField: Int, inDelta: Int): Date {
            val newGCal = inDate.calendar().clone() as GregorianCalendar
            newGCal.add(inCalendarField, inDelta)

            return Date(newGCal)
        }

        /**
         * Returns the short day name for the given Date, using the given TimeZone.
         */
        fun shortDayNameForZone(inDate: Date, inTimeZone: java.util.TimeZone): String? {
            val dateCalendar = inDate.calendar().clone() as GregorianCalendar
            dateCalendar.timeZone = inTimeZone

            return dateCalendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US)
        }

        /**
         * Returns the number of milliseconds between the given start and end dates (end - start).
         * If both are null returns 0. <br></br>
         * If startDate is null, returns the end date's number of milliseconds since 1970. <br></br>
         * If endDate is null, returns the negative of the start date's milliseconds since 1970.
         */
        fun timeIntervalBetween(inStartDate: Date?, inEndDate: Date?): Long {
            val interval: Long

            if (inStartDate == null && inEndDate == null) {
                interval = 0.toLong()
            } else if (inStartDate != null && inEndDate == null) {
                interval = -inStartDate.timeInMillis()
            } else if (inStartDate == null && inEndDate != null) {
                interval = inEndDate.timeInMillis()
            } else {
                // Both are non-null here because the three null combinations were handled above.
                interval = inEndDate!!.timeInMillis() - inStartDate!!.timeInMillis()
            }

            return interval
        }

        fun unixTimeAsString(unixTimeSeconds: Long): String? {
            // A value of 0 is treated as no time and yields null rather than the 1970 epoch.
            return if (unixTimeSeconds == 0.toLong()) null else DateFormatter.formatTimeBySystemHour(java.util.Date(unixTimeSeconds * MILLIS_PER_SECOND))
        }
    }
}
