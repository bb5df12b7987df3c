/*
 * Converts distances among nine length units by a per-pair factor table held in the companion
 * object. The instance method convert only forwards to convertDistance with itself as the source,
 * so both paths give the same result. convertDistance picks a factor by source and then by
 * destination, and multiplies once at the end; pairs that need no factor return early. toString
 * yields the lower-case unitName, so string output uses those names rather than the constant
 * names.
 */
package com.soltanex.android.core.units

enum class EnumUnitDistance(val unitName: String) {
    CENTIMETER("centimeter"),
    FOOT("foot"),
    INCH("inch"),
    KILOFOOT("kilofoot"),
    KILOMETER("kilometer"),
    METER("meter"),
    MILE("mile"),
    MILLIMETER("millimeter"),
    YARD("yard");

    /**
     * Converts from this unit to inDestUnit; for example METER.convert(2.0, CENTIMETER) goes
     * through convertDistance and returns 200.0.
     */
    fun convert(inDistance: Double, inDestUnit: EnumUnitDistance): Double {
        return convertDistance(inDistance, this, inDestUnit)
    }

    override fun toString(): String = unitName

    companion object {
        /**
         * The result is inDistance times the factor for the (source, destination) pair; for
         * example 2 miles to kilometers is 2 × 1.609344 = 3.218688.
         */
        fun convertDistance(inDistance: Double, inSrcUnit: EnumUnitDistance, inDestUnit: EnumUnitDistance): Double {
            val factor: Double = when (inSrcUnit) {
                // The outer match covers every constant, so each inner else catches only the
                // destination equal to the source; it returns inDistance at once and skips the
                // multiplication at the end.
                CENTIMETER -> when (inDestUnit) {
                    FOOT -> 0.03280839895013
                    KILOFOOT -> 3.280839895013e-5
                    INCH -> 0.3937007874016
                    KILOMETER -> 1.0e-5
                    METER -> 0.01
                    MILE -> 6.213711922373e-6
                    MILLIMETER -> 10.0
                    YARD -> 0.01093613298338
                    else -> return inDistance
                }

                FOOT -> when (inDestUnit) {
                    CENTIMETER -> 30.48
                    // FOOT to KILOFOOT divides by 1000.0 and returns directly instead of yielding
                    // a factor, so 2500 ft gives 2.5 without reaching the final multiplication.
                    KILOFOOT -> return inDistance / 1000.0
                    INCH -> 12.0
                    KILOMETER -> 0.0003048
                    METER -> 0.3048
                    MILE -> 0.0001893939393939
                    MILLIMETER -> 304.8
                    // Factors such as 0.3333333333333 are rounded decimals, so 3 ft to yards gives
                    // about 0.9999999999999 rather than exactly 1.0.
                    YARD -> 0.3333333333333
                    else -> return inDistance
                }

                KILOFOOT -> when (inDestUnit) {
                    CENTIMETER -> 30480.0
                    FOOT -> 1000.0
                    INCH -> 12000.0
                    KILOMETER -> 0.3048
                    METER -> 304.8
                    MILE -> 0.1893939393939
                    MILLIMETER -> 304800.0
                    YARD -> 333.3333333333
                    else -> return inDistance
                }

                INCH -> when (inDestUnit) {
                    CENTIMETER -> 2.54
                    FOOT -> 0.08333333333333
                    KILOFOOT -> 8.333333333333e-5
                    KILOMETER -> 0.0254e-3
                    METER -> 0.0254
                    MILE -> 1.578282828283e-5
                    MILLIMETER -> 25.4
                    YARD -> 0.02777777777778
                    else -> return inDistance
                }

                KILOMETER -> when (inDestUnit) {
                    CENTIMETER -> 100000.0
                    FOOT -> 3280.839895013
                    KILOFOOT -> 3.280839895013
                    INCH -> 39370.07874016
                    METER -> 1000.0
                    MILE -> 0.6213711922373
                    MILLIMETER -> 1000000.0
                    YARD -> 1093.613298338
                    else -> return inDistance
                }

                METER -> when (inDestUnit) {
                    CENTIMETER -> 100.0
                    FOOT -> 3.280839895013
                    KILOFOOT -> 0.003280839895013
                    INCH -> 39.37007874016
                    KILOMETER -> 0.001
                    MILE -> 0.0006213711922373
                    MILLIMETER -> 1000.0
                    YARD -> 1.093613298338
                    else -> return inDistance
                }

                MILE -> when (inDestUnit) {
                    CENTIMETER -> 160934.4
                    FOOT -> 5280.0
                    KILOFOOT -> 5.28
                    INCH -> 63360.0
                    KILOMETER -> 1.609344
                    METER -> 1609.344
                    MILLIMETER -> 1609344.0
                    YARD -> 1760.0
                    else -> return inDistance
                }

                MILLIMETER -> when (inDestUnit) {
                    CENTIMETER -> 0.1
                    FOOT -> 0.003280839895013
                    KILOFOOT -> 0.003280839895e-3
                    INCH -> 0.03937007874016
                    KILOMETER -> 0.001e-3
                    METER -> 0.001
                    MILE -> 6.213711922373e-7
                    YARD -> 0.001093613298338
                    else -> return inDistance
                }

                YARD -> when (inDestUnit) {
                    CENTIMETER -> 91.44
                    FOOT -> 3.0
                    KILOFOOT -> 0.003
                    INCH -> 36.0
                    KILOMETER -> 0.0009144
                    METER -> 0.9144
                    MILE -> 0.0005681818181818
                    MILLIMETER -> 914.4
                    else -> return inDistance
                }
            }

            // Reached only when a factor was picked; every factor is positive, so the sign of
            // inDistance is kept and 0.0 stays 0.0.
            return inDistance * factor
        }
    }
}
