/*
 * Carries a Position through Android parcels as its four stored values; wrap and unwrap copy them
 * unchanged, so a round trip keeps equal fields, and a null parcel unwraps to null.
 */
package com.soltanex.android.geometry.coords

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class PositionParcelable(val lonDegrees: Double, val latDegrees: Double, val lonRadians: Double, val latRadians: Double) : Parcelable {
    companion object {
        fun unwrap(parcelable: PositionParcelable?): Position? {
            return if (parcelable == null) null else Position.fromParcelable(parcelable)
        }

        fun wrap(pos: Position): PositionParcelable {
            return PositionParcelable(pos.lonDegrees, pos.latDegrees, pos.lonRadians, pos.latRadians)
        }
    }
}
