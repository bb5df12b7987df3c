/*
 * Converts durations among seconds, minutes, hours, days and weeks by a factor chosen by source
 * and then destination, multiplied once at the end. convert forwards to convertTime with the
 * receiver as the source. A same-unit request returns inTime unchanged through the inner else,
 * before any multiplication.
 */
package com.soltanex.android.core.units

enum class EnumUnitTime(val unitName: String) {
    DAY("day"),
    HOUR("hour"),
    MINUTE("minute"),
    SECOND("second"),
    WEEK("week");

    fun convert(inTime: Double, inDestUnit: EnumUnitTime): Double {
        return convertTime(inTime, this, inDestUnit)
    }

    override fun toString(): String = unitName

    companion object {
        fun convertTime(inTime: Double, inSrcUnit: EnumUnitTime, inDestUnit: EnumUnitTime): Double {
            val factor: Double = when (inSrcUnit) {
                DAY -> when (inDestUnit) {
                    HOUR -> 24.0
                    MINUTE -> 1440.0
                    SECOND -> 86400.0
                    WEEK -> 0.1428571428571
                    else -> return inTime
                }

                HOUR -> when (inDestUnit) {
                    // Fractional factors like this rounded 1/24 are decimals, so results are close
                    // but not exact: 36 hours to days gives about 1.50000000000012 rather than
                    // 1.5.
                    DAY -> 0.04166666666667
                    MINUTE -> 60.0
                    SECOND -> 3600.0
                    WEEK -> 0.005952380952381
                    else -> return inTime
                }

                MINUTE -> when (inDestUnit) {
                    DAY -> 0.0006944444444444
                    HOUR -> 0.01666666666667
                    SECOND -> 60.0
                    WEEK -> 9.920634920635e-5
                    else -> return inTime
                }

                SECOND -> when (inDestUnit) {
                    DAY -> 1.157407407407e-5
                    HOUR -> 0.0002777777777778
                    MINUTE -> 0.01666666666667
                    WEEK -> 1.653439153439e-6
                    else -> return inTime
                }

                WEEK -> when (inDestUnit) {
                    DAY -> 7.0
                    HOUR -> 168.0
                    MINUTE -> 10080.0
                    SECOND -> 604800.0
                    else -> return inTime
                }
            }

            // Whole-number factors keep integer results exact; for example, 2 weeks times 604800.0
            // is 1209600.0 seconds.
            return inTime * factor
        }
    }
}
