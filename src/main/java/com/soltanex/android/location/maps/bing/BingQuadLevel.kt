/*
 * Wraps a zoom level number for the Bing tile math.
 */
package com.soltanex.android.location.maps.bing

internal class BingQuadLevel(private val level: Int) {

    fun toInteger(): Int = level

    fun toLong(): Long = level.toLong()

    companion object {
        fun make(inLevel: Int): BingQuadLevel {
            return BingQuadLevel(inLevel)
        }

        // The fraction is dropped toward zero, so 7.9 gives level 7.
        fun make(inLevel: Double): BingQuadLevel {
            return BingQuadLevel(inLevel.toInt())
        }
    }
}
