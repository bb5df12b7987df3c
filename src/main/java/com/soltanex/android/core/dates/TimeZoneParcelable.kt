/*
 * Carries a TimeZone through Android parcels as its zone ID alone; wrap takes the ID, and unwrap
 * rebuilds the zone and passes null through.
 */
package com.soltanex.android.core.dates

import kotlinx.parcelize.Parcelize
import android.os.Parcelable

@Parcelize
data class TimeZoneParcelable(
   val name: String
) : Parcelable {
   companion object {
      fun unwrap(parcelable: TimeZoneParcelable?): TimeZone? {
         return if (parcelable == null) null else TimeZone.fromParcelable(parcelable)
      }

      fun wrap(zone: TimeZone): TimeZoneParcelable {
         return TimeZoneParcelable(zone.timeZone.id)
      }
   }
}
