/*
 * Wraps a java.util.TimeZone built from a name or a raw offset, first mapping US abbreviations to
 * region IDs so that EST and EDT both resolve to US/Eastern. Equality and hashing follow the
 * wrapped zone. The companion also spells out a trailing US abbreviation in display text, gives a
 * shared UTC zone, and rebuilds zones from TimeZoneParcelable, which carries only the ID.
 */
package com.soltanex.android.core.dates

import com.soltanex.android.utils.helpers.JavaHelper
import java.util.SimpleTimeZone

class TimeZone {
   constructor(name: String) {
      // getTimeZone returns GMT for an ID it does not recognise, so an unknown name gives a GMT
      // zone instead of an error.
      timeZone = java.util.TimeZone.getTimeZone(convertName(name))
   }

   constructor(inRawOffset: Int, name: String) {
      // The raw offset is in milliseconds from UTC, for example -18_000_000 for five hours behind,
      // and the SimpleTimeZone has no daylight rules.
      timeZone = SimpleTimeZone(inRawOffset, convertName(name))
   }

   /**
    * Only the ID comes through, so a zone made with a custom raw offset is looked up here by that
    * ID and becomes GMT if the ID is unknown.
    */
   private constructor(parcelable: TimeZoneParcelable) {
      timeZone = java.util.TimeZone.getTimeZone(convertName(parcelable.name))
   }

   val timeZone: java.util.TimeZone

   override fun equals(other: Any?): Boolean {
      return JavaHelper.genericEquals(this, other, TimeZone::class.java) { inRhs ->
         timeZone == inRhs.timeZone
      }
   }

   override fun hashCode(): Int {
      return timeZone.hashCode()
   }

   companion object {
      private val utcZone: java.util.TimeZone = java.util.TimeZone.getTimeZone("UTC")

      fun getSpeakableName(inTimeString: String?): String? {
         if (inTimeString == null)
            return null

         // endsWith picks the abbreviation, but the regex needs it as a whole word, so "TEST"
         // comes back unchanged while "10:30 EST" becomes "10:30 Eastern Standard Time".
         var str: String = inTimeString

         // Only the first whole-word abbreviation is spelled out
         if (str.endsWith("EST"))
            str = Regex("\\b%s\\b".format("EST")).replaceFirst(str, "Eastern Standard Time")
         else if (str.endsWith("EDT"))
            str = Regex("\\b%s\\b".format("EDT")).replaceFirst(str, "Eastern Daylight Time")
         else if (str.endsWith("CST"))
            str = Regex("\\b%s\\b".format("CST")).replaceFirst(str, "Central Standard Time")
         else if (str.endsWith("CDT"))
            str = Regex("\\b%s\\b".format("CDT")).replaceFirst(str, "Central Daylight Time")
         else if (str.endsWith("MST"))
            str = Regex("\\b%s\\b".format("MST")).replaceFirst(str, "Mountain Standard Time")
         else if (str.endsWith("MDT"))
            str = Regex("\\b%s\\b".format("MDT")).replaceFirst(str, "Mountain Daylight Time")
         else if (str.endsWith("PST"))
            str = Regex("\\b%s\\b".format("PST")).replaceFirst(str, "Pacific Standard Time")
         else if (str.endsWith("PDT"))
            str = Regex("\\b%s\\b".format("PDT")).replaceFirst(str, "Pacific Daylight Time")
         else if (str.endsWith("AKST"))
            str = Regex("\\b%s\\b".format("AKST")).replaceFirst(str, "Alaska Standard Time")
         else if (str.endsWith("AKDT"))
            str = Regex("\\b%s\\b".format("AKDT")).replaceFirst(str, "Alaska Daylight Time")

         return str
      }

      /**
       * Every caller gets the same instance, and java.util.TimeZone is mutable, so callers must
       * not change it.
       */
      fun getUTC(): java.util.TimeZone {
         return utcZone
      }

      const val TIMEZONE_ALASKA = "US/Alaska"
      const val TIMEZONE_CENTRAL = "US/Central"
      const val TIMEZONE_EASTERN = "US/Eastern"
      const val TIMEZONE_MOUNTAIN = "US/Mountain"
      const val TIMEZONE_PACIFIC = "US/Pacific"
      const val TIMEZONE_UTC = "UTC"

      // Maps US zone abbreviations to their region IDs; other names pass through unchanged
      private fun convertName(inName: String): String {
         return if ((inName == "EST") || (inName == "EDT")) TIMEZONE_EASTERN
         else if ((inName == "CST") || (inName == "CDT")) TIMEZONE_CENTRAL
         else if ((inName == "MST") || (inName == "MDT")) TIMEZONE_MOUNTAIN
         else if ((inName == "PST") || (inName == "PDT")) TIMEZONE_PACIFIC
         else if ((inName == "AKST") || (inName == "AKDT")) TIMEZONE_ALASKA
         else inName
      }

      fun fromParcelable(parcel: TimeZoneParcelable): TimeZone {
         return TimeZone(parcel)
      }
   }
}
