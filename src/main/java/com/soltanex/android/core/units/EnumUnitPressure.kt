/*
 * Converts pressures among inches of mercury, kilopascals and millibars by multiplying with a
 * factor chosen by source and then destination. A same-unit request returns the input through the
 * inner else. For example, 29.92 inHg to kilopascals is 29.92 × 3.3863788 ≈ 101.32.
 */
package com.soltanex.android.core.units

enum class EnumUnitPressure(val unitName: String) {
    INCHES_HG("incheshg"),
    KILOPASCAL("kilopascal"),
    MILLIBAR("millibar");

    fun convert(inPressure: Double, inDestUnit: EnumUnitPressure): Double {
        return convertPressure(inPressure, this, inDestUnit)
    }

    override fun toString(): String = unitName

    companion object {
        fun convertPressure(inPressure: Double, inSrcUnit: EnumUnitPressure, inDestUnit: EnumUnitPressure): Double {
            val factor: Double = when (inSrcUnit) {
                INCHES_HG -> when (inDestUnit) {
                    KILOPASCAL -> 3.3863788
                    MILLIBAR -> 33.863788
                    else -> return inPressure
                }

                KILOPASCAL -> when (inDestUnit) {
                    // This factor is roughly the inverse of 3.3863788, and each millibar factor is
                    // ten times its kilopascal counterpart because 1 kPa is 10 mbar.
                    INCHES_HG -> 0.29529983071
                    MILLIBAR -> 10.0
                    else -> return inPressure
                }

                MILLIBAR -> when (inDestUnit) {
                    INCHES_HG -> 0.029529983071
                    KILOPASCAL -> 0.1
                    else -> return inPressure
                }
            }

            return inPressure * factor
        }
    }
}
