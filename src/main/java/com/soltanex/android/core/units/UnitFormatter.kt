/*
 * Turns optional numeric readings into display strings. Each value is converted from a source unit
 * to a destination unit, printed with a fixed number of decimals and followed by a unit label
 * looked up by name through ResourceHelper. The label key is built from the kind of measurement,
 * the unit or the current unit system, and the current display style. The system and the style are
 * both mutable state on the instance, and a null reading prints as "--".
 */
package com.soltanex.android.core.units

import com.soltanex.android.utils.helpers.ResourceHelper
import java.util.Locale

class UnitFormatter{
    /**
     * Only UNIT_SYSTEM_US or UNIT_SYSTEM_METRIC is ever stored here, and the value only feeds the
     * percentage label key.
     */
    private var mUnitSystem = UNIT_SYSTEM_US
    private var mUnitStyle = EnumUnitStyle.SYMBOL

    /**
     * Any other string, including another casing such as "US", is ignored, so the system stays
     * UNIT_SYSTEM_US.
     */
    constructor(inSrcUnitSystem: String) {
        if (UNIT_SYSTEM_US == inSrcUnitSystem || UNIT_SYSTEM_METRIC == inSrcUnitSystem) {
            mUnitSystem = inSrcUnitSystem
        }
    }

    fun displayUnitStyle(): EnumUnitStyle {
        return mUnitStyle
    }

    fun displayUnitSystem(): String {
        return mUnitSystem
    }

    fun formatDistance(
        inDistance: Number?,
        inPrecision: Int,
        inSrcUnit: EnumUnitDistance,
        inDestUnit: EnumUnitDistance,
    ): String {
        return if (null != inDistance) {
            // Conversion happens before formatting, so the precision applies to the value in the
            // destination unit.
            val displayValue = inSrcUnit.convert(inDistance.toDouble(), inDestUnit)
            formatUnitValue(displayValue, inPrecision, "distance", inDestUnit.toString())
        } else "--"
    }

    fun formatPercentage(inPercentage: Number?, inPrecision: Int): String {
        return if (null != inPercentage) {
            val displayValue = inPercentage.toDouble()
            // Percentages are not converted, so the current unit system fills the unit part of the
            // key, for example percentage_metric_ followed by the style.
            formatUnitValue(displayValue, inPrecision, "percentage", mUnitSystem)
        } else "--"
    }

    fun formatPressure(
        inPressure: Number?,
        inPrecision: Int,
        inSrcUnit: EnumUnitPressure,
        inDestUnit: EnumUnitPressure,
    ): String {
        return if (null != inPressure) {
            val displayValue = inSrcUnit.convert(inPressure.toDouble(), inDestUnit)
            formatUnitValue(displayValue, inPrecision, "pressure", inDestUnit.toString())
        } else "--"
    }

    fun formatTemperature(
        inTemperature: Number?,
        inPrecision: Int,
        inSrcUnit: EnumUnitTemperature,
        inDestUnit: EnumUnitTemperature,
    ): String {
        return if (null != inTemperature) {
            val displayValue = inSrcUnit.convert(inTemperature.toDouble(), inDestUnit)
            formatUnitValue(displayValue, inPrecision, "temperature", inDestUnit.toString())
        } else "--"
    }

    fun formatVelocity(
        inVelocity: Number?,
        inPrecision: Int,
        inSrcUnit: EnumUnitVelocity,
        inDestUnit: EnumUnitVelocity,
    ): String {
        return if (null != inVelocity) {
            val displayValue = inSrcUnit.convert(inVelocity.toDouble(), inDestUnit)
            formatUnitValue(displayValue, inPrecision, "velocity", inDestUnit.toString())
        } else "--"
    }

    fun setDisplayUnitStyle(inUnitStyle: EnumUnitStyle) {
        mUnitStyle = inUnitStyle
    }

    fun setDisplayUnitSystem(inUnitSystem: String) {
        // An unknown system is dropped without notice and the previous value is kept.
        if (UNIT_SYSTEM_US == inUnitSystem || UNIT_SYSTEM_METRIC == inUnitSystem) {
            mUnitSystem = inUnitSystem
        }
    }

    private fun formatUnitValue(
        inValue: Double,
        inPrecision: Int,
        inType: String,
        inUnitName: String,
    ): String {
        // The key joins type, unit and style with underscores, using their toString values, so
        // renaming an enum constant changes which resource is looked up.
        val stringKey = String.format(Locale.US, "%s_%s_%s", inType, inUnitName, mUnitStyle.toString())
        val unitString = ResourceHelper.getStringByName(stringKey)
        // Precision 2 builds "%.2f%s", so 3.14159 prints as 3.14 directly followed by the label
        // with no space. The final format call uses the default locale, so its decimal separator
        // applies.
        val valueFormat = String.format(Locale.US, "%%.%df%%s", inPrecision)
        return String.format(valueFormat, inValue, unitString)
    }

    companion object {
        const val UNIT_SYSTEM_US: String = "us"
        const val UNIT_SYSTEM_METRIC: String = "metric"
        /**
         * This is read once, when the companion is initialised, from the default locale's country.
         * US, MM and LR count as non-metric, and a later locale change is not picked up.
         */
        val isLocaleMetric: Boolean = Locale.getDefault().country !in setOf("US", "MM", "LR")

        fun localeUnitSystem(): String {
            return if (isLocaleMetric) {
                UNIT_SYSTEM_METRIC
            } else {
                UNIT_SYSTEM_US
            }
        }
    }
}
