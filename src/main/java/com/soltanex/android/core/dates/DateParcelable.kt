/*
 * Carries a Date across Parcelable boundaries as separate calendar fields plus a zone id. wrap
 * reads these from the Date's Calendar, and unwrap hands them to Date.fromParcelable to rebuild
 * the value.
 */
package com.soltanex.android.core.dates

import android.os.Parcelable
import java.util.Calendar
import kotlinx.parcelize.Parcelize

@Parcelize
data class DateParcelable(
    val year: Int = 0,
    val month: Int = 0,
    val day: Int = 0,
    val hour: Int = 0,
    val minute: Int = 0,
    val second: Int = 0,
    val timeZoneId: String? = null
) : Parcelable {
    companion object {
        fun wrap(date: Date): DateParcelable {
            val calendar = date.calendar()
            // month comes from Calendar.MONTH, so it is zero-based (January is 0); hour is the
            // 24-hour field, and milliseconds are not kept.
            return DateParcelable(
                year = calendar[Calendar.YEAR],
                month = calendar[Calendar.MONTH],
                day = calendar[Calendar.DAY_OF_MONTH],
                hour = calendar[Calendar.HOUR_OF_DAY],
                minute = calendar[Calendar.MINUTE],
                second = calendar[Calendar.SECOND],
                timeZoneId = calendar.timeZone.id
            )
        }

        fun unwrap(parcelable: DateParcelable?): Date? {
            // A null parcelable gives null without calling Date.fromParcelable.
            return parcelable?.run {
                Date.fromParcelable(this)
            }
        }
    }
}
