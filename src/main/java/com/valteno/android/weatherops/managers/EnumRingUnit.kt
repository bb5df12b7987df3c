/*
 * Ring distance units, parsed from their names and converted to kilometres; fromString maps "mile"
 * and any unknown name to MILE.
 */
package com.valteno.android.weatherops.managers

enum class EnumRingUnit(private val unitName: String) {
    MILE("mile"),
    KM("kilometer"),
    NAUTICAL_MILE("nautical_mile");

    companion object {
        fun fromString(type: String): EnumRingUnit {
            return when (type) {
                "kilometer" -> EnumRingUnit.KM
                "nautical_mile" -> EnumRingUnit.NAUTICAL_MILE
                else -> MILE
            }
        }
    }

    val string: String
        get() = unitName

    /**
     * Multiplier from this unit to kilometres, for example 3 nautical miles times 1.852 gives
     * 5.556 km.
     */
    fun toKm(): Double {
        return when (this) {
            MILE -> 1.60934
            KM -> 1.0
            NAUTICAL_MILE -> 1.852
        }
    }
}
