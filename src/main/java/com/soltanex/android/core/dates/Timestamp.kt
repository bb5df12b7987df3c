/*
 * Holds a point in time as epoch milliseconds, defaulting to the clock at construction, and makes
 * it parcelable, comparable and sortable by that value. The companion builds timestamps from epoch
 * seconds, epoch milliseconds, or offsets from another time or from now. It also measures
 * intervals, treating a missing start or end as the epoch.
 */
package com.soltanex.android.core.dates

import android.os.Parcelable
import com.soltanex.android.utils.helpers.JavaHelper
import java.util.Comparator
import kotlinx.parcelize.Parcelize

@Parcelize
data class Timestamp(
   private val timeStampMillis: Long = System.currentTimeMillis()
) : Parcelable, Comparator<Timestamp>, Comparable<Timestamp> {

   override fun compare(lhs: Timestamp, rhs: Timestamp): Int {
      return lhs.compareTo(rhs)
   }

   override operator fun compareTo(other: Timestamp): Int {
      val ms1: Long = milliseconds()
      val ms2: Long = other.milliseconds()

      // Returns exactly -1, 0 or 1 by direct comparison rather than by subtracting the two longs.
      return when {
         ms1 < ms2 -> -1
         ms1 > ms2 -> 1
         else -> 0
      }
   }

   override fun equals(other: Any?): Boolean {
      return JavaHelper.genericEquals(this, other, Timestamp::class.java) { inRhs ->
         timeStampMillis == inRhs.timeStampMillis
      }
   }

   override fun hashCode(): Int {
      return timeStampMillis.hashCode()
   }

   fun milliseconds(): Long {
      return this@Timestamp.timeStampMillis
   }

   fun minutes(): Long {
      // Integer division truncates toward zero, so 90_500 ms gives 1 minute and 90 seconds, and
      // -1_500 ms gives -1 second.
      return milliseconds() / 60_000L
   }

   fun seconds(): Long {
      return milliseconds() / 1_000L
   }

   override fun toString(): String {
      return "${milliseconds().toString()}"
   }

   companion object {
      fun distantPast(): Timestamp {
         return Timestamp(0L)
      }

      fun now(): Timestamp {
         return Timestamp()
      }

      fun timeIntervalBetween(inStartDate: Timestamp?, inEndDate: Timestamp?): Long {
         // A null argument counts as epoch 0: start 5_000 with a null end gives -5_000, a null
         // start with end 5_000 gives 5_000, and two nulls give 0.
         return if ((inStartDate == null) && (inEndDate == null)) 0L
         else if ((inStartDate != null) && (inEndDate == null)) -(inStartDate.milliseconds())
         else if ((inStartDate == null) && (inEndDate != null)) inEndDate.milliseconds()
         else {
            (inEndDate ?: throw IllegalArgumentException("Required value was null.")).milliseconds() - (inStartDate ?: throw IllegalArgumentException("Required value was null.")).milliseconds()
         }
      }

      fun timestampMillisSince1970(inUnixTimeStampMillis: Long): Timestamp {
         return Timestamp(inUnixTimeStampMillis)
      }

      fun timestampSecondsSince1970(inUnixTimeStampSeconds: Int): Timestamp {
         // The Long literal makes the multiplication run in Long, so 2_000_000_000 seconds becomes
         // 2_000_000_000_000 ms with no Int overflow.
         return Timestamp(inUnixTimeStampSeconds * 1_000L)
      }

      fun timestampWithIntervalSinceDate(inIntervalMillis: Long, inSinceDate: Timestamp): Timestamp {
         return Timestamp(inSinceDate.milliseconds() + inIntervalMillis)
      }

      fun timestampWithIntervalSinceNow(inIntervalMillis: Long): Timestamp {
         return Timestamp(System.currentTimeMillis() + inIntervalMillis)
      }
   }
}
