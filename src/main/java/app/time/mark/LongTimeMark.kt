// Relies on internal kotlin.time helpers.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.time.mark

import kotlin.time.AbstractLongTimeSource
import kotlin.time.ComparableTimeMark
import kotlin.time.Duration
import kotlin.time.saturatingAdd
import kotlin.time.saturatingOriginsDiff
import kotlin.time.toDuration
import math.LongSign

/**
 * A point in time held as a whole reading in the source's unit, plus a Duration offset for the
 * part below one unit. Marks can only be subtracted or compared against marks from the same
 * source.
 */
class LongTimeMark(val reading: Long, val timeSource: AbstractLongTimeSource, val offset: Duration) : ComparableTimeMark {
    override fun elapsedNow(): Duration {
        // Gives the whole units read since this mark, converted with saturation, minus the part
        // the mark already lies past its reading.
        return saturatingOriginsDiff(timeSource.adjustedRead(), reading, timeSource.unit) - offset
    }

    override fun equals(other: Any?): Boolean {
        // Two marks count as equal when their difference is zero, even if their reading and offset
        // are split differently.
        return other is LongTimeMark && this.timeSource == other.timeSource && this - other == Duration.ZERO

    }

    override fun hashCode(): Int {
        return (offset.hashCode() * 37) + reading.hashCode()
    }

    override fun minus(other: ComparableTimeMark): Duration {
        if (other is LongTimeMark && this.timeSource == other.timeSource) {
            // The reading difference supplies the whole units and the offset difference supplies
            // the remainder below one unit.
            return saturatingOriginsDiff(reading, other.reading, timeSource.unit) + (offset - other.offset)
        }
        throw IllegalArgumentException("Subtracting or comparing time marks from different time sources is not possible: $this and $other")
    }

    override fun plus(duration: Duration): ComparableTimeMark {
        val unit = timeSource.unit
        if (duration.isInfinite()) {
            val thisValueInUnit = saturatingAdd(reading, unit, duration)
            return LongTimeMark(thisValueInUnit, timeSource, Duration.ZERO)
        }

        // With milliseconds as the unit, reading 10, offset 0.6ms and 2.7ms added: the whole part
        // is 2ms and the total is 0.7ms + 0.6ms = 1.3ms. Carrying 1ms gives reading 13 and offset
        // 0.3ms.
        val durationWholePart = duration.truncateTo(unit)
        val durationFractionalPart = duration - durationWholePart
        val total = durationFractionalPart + offset

        val totalWholePartAddition = total.truncateTo(unit)
        var reading = saturatingAdd(saturatingAdd(this.reading, unit, durationWholePart), unit, totalWholePartAddition)
        var offset = total - totalWholePartAddition

        val totalFracRoundedToNs = offset.inWholeNanoseconds
        // Keep reading and the fractional offset on the same side of zero.
        if (reading != 0L && totalFracRoundedToNs != 0L && (reading xor totalFracRoundedToNs) < 0) {
            // For example, reading 5 with offset -0.3 units moves down one unit, to reading 4 with
            // offset 0.7 units.
            val quantity =  LongSign.getSign(totalFracRoundedToNs).toDuration(unit)
            reading = saturatingAdd(reading, unit, quantity)
            offset -= quantity
        }
        // The reading saturated to an infinite value.
        if ((reading - 1) or 1 == Long.MAX_VALUE) {
            // The test matches both Long.MAX_VALUE and Long.MIN_VALUE, because MIN_VALUE minus one
            // wraps to MAX_VALUE.
            offset = Duration.ZERO
        }

        return LongTimeMark(reading, timeSource, offset)
    }

    override fun toString(): String {
        return "LongTimeMark($reading${shortName(timeSource.unit)} + $offset, $timeSource)"
    }
}
