/*
 * Holds a mutable 2D float coordinate with addition, subtraction, distance and clamping into a
 * Rect. The arithmetic methods return new points and leave the receiver unchanged.
 */
package com.soltanex.android.geometry.coords

import kotlin.math.sqrt

data class Point(
    var x: Float = 0f,
    var y: Float = 0f
) {
    constructor(inPoint: Point) : this(inPoint.x, inPoint.y)

    fun addPoint(inPoint: Point): Point = Point(x + inPoint.x, y + inPoint.y)

    fun distanceFromPoint(inPoint: Point): Float {
        val xdiff = x - inPoint.x
        val ydiff = y - inPoint.y
        return sqrt((xdiff * xdiff) + (ydiff * ydiff))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as Point

        // Coordinates are compared exactly, with no tolerance.
        return x == other.x && y == other.y
    }

    fun isInside(inRect: Rect) = inRect.contains(this)

    fun isNan() = x.isNaN() && y.isNaN()

    /**
     * True only at the origin, which LineSegment.clipToRect uses when a crossing is missing.
     */
    fun isNull() = x == 0f && y == 0f

    fun isValid() = !isNan()

    /**
     * Returns a clamped copy, with y bounded below by bottom and above by top. With left 0, right
     * 10, bottom 0 and top 5, the point (12,-3) becomes (10,0).
     */
    fun pin(inRect: Rect): Point {
        val ptRet = Point(this)
        if (ptRet.x < inRect.left) {
            ptRet.x = inRect.left
        }
        if (ptRet.x > inRect.right) {
            ptRet.x = inRect.right
        }
        if (ptRet.y < inRect.bottom) {
            ptRet.y = inRect.bottom
        }
        if (ptRet.y > inRect.top) {
            ptRet.y = inRect.top
        }
        return ptRet
    }

    fun set(inX: Float, inY: Float) {
        x = inX
        y = inY
    }

    fun subtractPoint(inPoint: Point): Point = Point(x - inPoint.x, y - inPoint.y)

}
