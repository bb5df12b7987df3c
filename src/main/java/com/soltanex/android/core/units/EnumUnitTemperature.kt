/*
 * Converts temperatures among Celsius, Fahrenheit and Kelvin with offset formulas rather than a
 * single factor, because these scales have different zero points. Each case returns its expression
 * directly, and a same-unit request returns the input unchanged.
 */
package com.soltanex.android.core.units

enum class EnumUnitTemperature(val unitName: String) {
    CELSIUS("celsius"),
    FAHRENHEIT("fahrenheit"),
    KELVIN("kelvin");

    fun convert(inTemperature: Double, inDestUnit: EnumUnitTemperature): Double {
        return convertTemperature(inTemperature, this, inDestUnit)
    }

    override fun toString(): String = unitName

    companion object {
        fun convertTemperature(inTemperature: Double, inSrcUnit: EnumUnitTemperature, inDestUnit: EnumUnitTemperature): Double {
            return when (inSrcUnit) {
                CELSIUS -> when (inDestUnit) {
                    FAHRENHEIT -> (inTemperature * 1.8) + 32.0
                    KELVIN -> inTemperature + 273.15
                    else -> inTemperature
                }

                FAHRENHEIT -> when (inDestUnit) {
                    CELSIUS -> (inTemperature - 32.0) * 5.0 / 9.0
                    // 459.67 is the Fahrenheit reading of absolute zero, so 32 °F gives (32 +
                    // 459.67) × 5 / 9 = 273.15 K, which matches the Celsius path.
                    KELVIN -> (inTemperature + 459.67) * 5.0 / 9.0
                    else -> inTemperature
                }

                KELVIN -> when (inDestUnit) {
                    CELSIUS -> inTemperature - 273.15
                    FAHRENHEIT -> ((inTemperature * 9.0) / 5.0) - 459.67
                    else -> inTemperature
                }
            }
        }
    }
}
