/*
 * Axis-aligned rectangle of doubles in which top is the smaller y value and bottom the larger,
 * which the area, containment and overlap checks rely on.
 */
package com.soltanex.android.maps.utils

class RectD(val left: Double, val top: Double, val right: Double, val bottom: Double) {
    constructor(
        topLeft: PointD,
        bottomRight: PointD
    ) : this(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y)

    fun area(): Double {
        // With top smaller than bottom this product is positive, e.g. left 0, right 2, top 1,
        // bottom 4 gives 2 * 3 = 6.
        return (right - left) * (bottom - top)
    }

    /**
     * Edges are inclusive, so a rectangle contains an equal copy of itself.
     */
    fun contains(otherRect: RectD): Boolean {
        return left <= otherRect.left &&
                right >= otherRect.right &&
                top <= otherRect.top &&
                bottom >= otherRect.bottom
    }

    /**
     * Disjoint inputs give an inverted result, e.g. x ranges 0..2 and 3..5 give left 3 and right
     * 2, which isEmpty reports.
     */
    fun intersection(otherRect: RectD): RectD {
        return RectD(
            maxOf(left, otherRect.left),
            maxOf(top, otherRect.top),
            minOf(right, otherRect.right),
            minOf(bottom, otherRect.bottom)
        )
    }

    fun intersects(otherRect: RectD): Boolean {
        return !intersection(otherRect).isEmpty()
    }

    /**
     * Zero width or height counts as empty, so rectangles that only share an edge do not
     * intersect.
     */
    fun isEmpty(): Boolean {
        return (right <= left || bottom <= top)
    }
}
