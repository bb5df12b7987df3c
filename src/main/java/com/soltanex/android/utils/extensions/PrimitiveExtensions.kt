package com.soltanex.android.utils.extensions

import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.ranges.IntRange
import kotlin.ranges.LongRange

////////////////////////////
// Boolean
////////////////////////////

fun Boolean?.falseIfNull(): Boolean = this ?: false

fun Boolean?.trueIfNull(): Boolean = this ?: true

////////////////////////////
// Double
////////////////////////////

// Pin the double's value to a defined minimum and maximum
fun Double.clamp(lowerBounds: Double, upperBounds: Double): Double {

    // Upper bound is applied first, so if lowerBounds exceeds upperBounds the result is always
    // lowerBounds.
    val capped = if (this > upperBounds) upperBounds else this
    return if (capped < lowerBounds) lowerBounds else capped
}

// Normalizes the property within the range
fun Double.normalize(lowerBounds: Double, upperBounds: Double): Double {
    // Inverted: upperBounds maps to 0 and lowerBounds to 1, e.g. 2.0 in 0..10 gives 0.8. Equal
    // bounds divide by zero.
    return (upperBounds - this) / (upperBounds - lowerBounds)
}

// Pin the double's value to a defined minimum and maximum
fun Double.pin(minimum: Double, maximum: Double): Double = max(min(this, maximum), minimum)

// Rounds the number to the requested precision
fun Double.roundTo(digits: Int): Double {
    // Truncates rather than rounds, and goes through Int, so 1.239.roundTo(2) gives 1.23 and large
    // values saturate at Int range.
    val ret = 10.0.pow(digits.toDouble())
    return (ret * this).toInt() / ret
}

fun Double.formatTo(digits: Int): String {
    val pattern = "%." + "$digits" + "f"
    // Uses the default locale, so the decimal separator may be a comma.
    return String.format(pattern, this)
}

fun Double.isNumber(): Boolean = !isNaN()

////////////////////////////
// Float
////////////////////////////

// Pin the float's value to a defined minimum and maximum
fun Float.clamp(lowerBounds: Float, upperBounds: Float): Float {

    val capped = if (this > upperBounds) upperBounds else this
    return if (capped < lowerBounds) lowerBounds else capped
}

// Normalizes the property within the range
fun Float.normalize(lowerBounds: Float, upperBounds: Float): Float {
    return (upperBounds - this) / (upperBounds - lowerBounds)
}

// Pin the float's value to a defined minimum and maximum
fun Float.pin(minimum: Float, maximum: Float): Float = max(min(this, maximum), minimum)

// Rounds the number to the requested precision
fun Float.roundTo(digits: Int): Float {
    // Truncates via Int, so 1.239f.roundTo(2) gives about 1.23, not 1.24.
    val ret = 10f.pow(digits.toFloat())
    return (this * ret).toInt() / ret
}

fun Float.formatTo(digits: Int): String {
    val pattern = "%." + "$digits" + "f"
    return String.format(pattern, this)
}

fun Float.isNumber(): Boolean = !isNaN()

////////////////////////////
// Integer
////////////////////////////

// Pin the int's value to a defined minimum and maximum
fun Int.clamp(lowerBounds: Int, upperBounds: Int): Int {

    // Upper bound applies first; with inverted bounds the result is always lowerBounds.
    val capped = if (this > upperBounds) upperBounds else this
    return if (capped < lowerBounds) lowerBounds else capped
}

// Pin the int's value to a defined minimum and maximum
fun Int.clamp(range: IntRange): Int = clamp(range.first, range.last)

fun Int?.zeroIfNull(): Int = this ?: 0

////////////////////////////
// Long
////////////////////////////

// Pin the long's value to a defined minimum and maximum
fun Long.clamp(lowerBounds: Long, upperBounds: Long): Long {

    val capped = if (this > upperBounds) upperBounds else this
    return if (capped < lowerBounds) lowerBounds else capped
}

// Pin the long's value to a defined minimum and maximum
fun Long.clamp(range: LongRange): Long = clamp(range.first, range.last)

// Converts a byte amount into its Kb representation
val Long.asKb: Float get() = toFloat() / 1024

// Converts a byte amount into its Mb representation
val Long.asMb: Float get() = asKb / 1024

// Converts a byte amount into its Gb representation
val Long.asGb: Float get() = asMb / 1024

fun Long?.zeroIfNull(): Long = this ?: 0L
