/*
 * Models a mutable, parcelable axis-aligned rectangle in which top lies above bottom, so height is
 * top minus bottom and a rect with top at or below bottom counts as empty. Mutators such as
 * offset, inset, centerOn and normalize change this instance in place, while intersection, union
 * and rotate return new values. clipLine works with computeOutcode: each endpoint gets a set of
 * the sides it lies beyond, and the loop moves an outside endpoint onto an edge until both are
 * inside or both lie beyond a shared side.
 */
package com.soltanex.android.geometry.coords

import android.graphics.PointF
import android.graphics.RectF
import android.os.Parcelable
import com.soltanex.android.utils.Quartet
import java.util.EnumSet
import kotlin.math.cos
import kotlin.math.sin
import kotlinx.parcelize.Parcelize
import outcode.Outcode

/*
 * A class that represents a rectangle.
 */
@Parcelize
data class Rect(
    var left: Float = 0f,
    var bottom: Float = 0f,
    var right: Float = 0f,
    var top: Float = 0f
) : Parcelable {
    /**
     * Takes the smaller x and y as left and bottom and the larger as right and top, so the corners
     * may come in any order; (3,5) and (1,2) give left 1, bottom 2, right 3, top 5.
     */
    constructor(ptA: Point, ptB: Point): this (
        if (ptA.x < ptB.x) ptA.x else ptB.x,
        if (ptA.y < ptB.y) ptA.y else ptB.y,
        if (ptA.x > ptB.x) ptA.x else ptB.x,
        if (ptA.y > ptB.y) ptA.y else ptB.y)
    constructor(rect: Rect) : this (
        rect.left,
        rect.bottom,
        rect.right,
        rect.top)
    constructor(rect: RectF) : this (
        rect.left,
        rect.bottom,
        rect.right,
        rect.top)

    /**
     * Moves by the gap between the target and the current center and keeps the size; a rect
     * spanning x 0..4 centered on x 10 moves by 8 to span 8..12.
     */
    fun centerOn(inX:Float, inY:Float) = offset(inX - xCenter(), inY - yCenter())
    /**
     * Edges are inclusive, so a point on the border is contained; null gives false.
     */
    operator fun contains(point: Point?): Boolean {
        point ?: return false
        return left <= point.x && point.x <= right
                && bottom <= point.y && point.y <= top
    }

    /**
     * Compares the four edges exactly, with no tolerance; the slop overload below allows one.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other == null || Rect::class.java != other::class.java)
            return false

        other as Rect

        return (left == other.left) &&
            (bottom == other.bottom) &&
            (right == other.right) &&
            (top == other.top)
    }

    fun offset(inXDelta: Float, inYDelta: Float) {
        left += inXDelta
        right += inXDelta
        bottom += inYDelta
        top += inYDelta
    }
    fun offset(inPoint: Point) = offset(inPoint.x, inPoint.y)
    fun centerOn(inPoint: Point) = centerOn(inPoint.x, inPoint.y)

    operator fun contains(point: PointF?): Boolean {
        point ?: return false
        return left <= point.x && point.x <= right
                && bottom <= point.y && point.y <= top
    }

    /**
     * True when the given rect fits within or on these edges, so a rect contains an identical copy
     * of itself; null gives false.
     */
    operator fun contains(rect: Rect?): Boolean {
        rect ?: return false
        return left <= rect.left && bottom <= rect.bottom
                && right >= rect.right && top >= rect.top
    }

    /*
     * Checks whether every edge of this Rect lies closer than inSlopValue to the matching
     * edge of another Rect.
     */
    fun equals(inRect: Rect, inSlopValue: Float): Boolean {
        val lLeftDelta = Math.abs (left - inRect.left)
        val lTopDelta = Math.abs (top - inRect.top)
        val lrightDelta = Math.abs (right - inRect.right)
        val lBottomDelta = Math.abs (bottom - inRect.bottom)
        // The test is strict, so a slop of 0 never matches; with slop 0.5, edges 0.5 apart also
        // fail.
        return lLeftDelta < inSlopValue
            && lTopDelta < inSlopValue
            && lrightDelta < inSlopValue
            && lBottomDelta < inSlopValue
    }

    /**
     * Points on an edge are inside because the tests are strict, and at most one of TOP or BOTTOM
     * and one of LEFT or RIGHT is set.
     */
    private fun computeOutcode(inPoint: Point): EnumSet<Outcode> {
        var lOutcode: EnumSet<Outcode> = EnumSet.noneOf(Outcode::class.java)
        if (inPoint.y < bottom) {
            // Replaces the empty set with a new one that the horizontal test below can add to.
            lOutcode = EnumSet.of(Outcode.BOTTOM)
        } else if (inPoint.y > top) {
            lOutcode = EnumSet.of(Outcode.TOP)
        }

        if (inPoint.x > right) {
            lOutcode.add(Outcode.RIGHT)
        } else if (inPoint.x < left) {
            lOutcode.add(Outcode.LEFT)
        }

        return lOutcode
    }

    fun bottomCenter(): Point {
        return Point(xCenter(), bottom)
    }

    fun bottomLeft(): Point {
        return Point(left, bottom)
    }

    fun bottomRight(): Point {
        return Point(right, bottom)
    }

    fun center(): Point {
        return Point(xCenter(), yCenter())
    }

    /**
     * @return true if the line, after clipping, lies inside this rect, false otherwise
     */
    fun clipLine(ioA: Point, ioB: Point): Boolean {
        var lClipped = false

        // When both ends are already inside, returns at once and leaves the points untouched.
        if (contains(ioA) && contains(ioB)) return true

        var lDone = false
        var lOutcodeA = computeOutcode(ioA)
        var lOutcodeB = computeOutcode(ioB)

        while (!lDone) {
            // Both ends inside means the remaining segment is accepted.
            if (lOutcodeA.isEmpty() && lOutcodeB.isEmpty()) {
                lDone = true
                lClipped = true
            } else if (lOutcodeA.any { it in lOutcodeB }) {
                // corners are outside.  do nothing.
                lDone = true
            } else {
                // since everything else has been tested, nothing in here can be completely outside
                // of the rect.
                val lOutcodeOut = if (lOutcodeA.isEmpty()) lOutcodeB else lOutcodeA
                var lX = 0f
                var lY = 0f
                // We only need to find 1 corner on the outside since each segment will only clip
                // one corner.
                when {
                    // The divisor is nonzero here because the other endpoint lacks TOP, so its y
                    // is at most top while this one's is above; A (0,0), B (4,8), top 4 gives x =
                    // 0 + 4 * 4 / 8 = 2.
                    lOutcodeOut.contains(Outcode.TOP) -> {
                        //point is above the clip window
                        lX = ioA.x + (ioB.x - ioA.x) * (top - ioA.y) / (ioB.y - ioA.y)
                        lY = top
                    }
                    lOutcodeOut.contains(Outcode.BOTTOM) -> {
                        //point is below the clip rectangle
                        lX = ioA.x + (ioB.x - ioA.x) * (bottom - ioA.y) / (ioB.y - ioA.y)
                        lY = bottom
                    }
                    lOutcodeOut.contains(Outcode.RIGHT) -> {
                        //point is to the right of clip rectangle
                        lY = ioA.y + (ioB.y - ioA.y) * (right - ioA.x) / (ioB.x - ioA.x)
                        lX = right
                    }
                    else -> {
                        //point is to the left of clip rectangle
                        lY = ioA.y + (ioB.y - ioA.y) * (left - ioA.x) / (ioB.x - ioA.x)
                        lX = left
                    }
                }
                // Reference identity tells which endpoint's set was chosen, so only that point is
                // moved and has its outcode recomputed; each move lands on an edge and clears that
                // side.
                if (lOutcodeOut === lOutcodeA) {
                    ioA.x = lX
                    ioA.y = lY
                    lOutcodeA = computeOutcode(ioA)
                } else {
                    ioB.x = lX
                    ioB.y = lY
                    lOutcodeB = computeOutcode(ioB)
                }
            }
        }

        // Passing the same Point object as both ends yields false even when the segment lies
        // inside.
        return lClipped && (ioA !== ioB)
    }

    /*
     * Expand width and height of rectangle by inPercent percent on each side.
     * the rectangle remains centered in the same location.
     */
    fun expandByPercentage(inPercent: Float) {
        // The margin is applied on every side, so width 10 at 10 percent gains 1 on the left and 1
        // on the right and ends at 12.
        val lWidthMargin = (width() * (inPercent / 100f))
        val lHeightMargin = (height() * (inPercent / 100f))
        outset(lWidthMargin, lHeightMargin)
    }

    /**
     * expand (in any direction) to cover the provided point.
     */
    fun expandToContain(inPoint: Point) {
        // Starting from the default Rect() at the origin, the result always keeps the origin, so
        // (3,4) gives 0..3 by 0..4.
        left = if ((inPoint.x < left)) inPoint.x else left
        right = if ((inPoint.x > right)) inPoint.x else right
        top = if ((inPoint.y > top)) inPoint.y else top
        bottom = if ((inPoint.y < bottom)) inPoint.y else bottom
    }

    /**
     * Combines the same four fields in the same order as equals, using the multiplier 31.
     */
    override fun hashCode(): Int {
        var lResult = left.hashCode()

        lResult = 31 * lResult + bottom.hashCode()
        lResult = 31 * lResult + right.hashCode()
        lResult = 31 * lResult + top.hashCode()
        return lResult
    }

    fun height(): Float {
        return top - bottom
    }
    /**
     * Positive deltas shrink and can invert the rect: width 4 inset by 3 gives width -2, which
     * isEmpty reports as empty.
     */
    fun inset(inXDelta: Float, inYDelta: Float) {
        left += inXDelta
        right -= inXDelta
        bottom += inYDelta
        top -= inYDelta
    }
    /**
     * Keeps the larger left and bottom and the smaller right and top; rects that only touch, such
     * as x 0..2 and 2..4, leave a zero width, so a zero Rect() is returned.
     */
    fun intersection(inRect: Rect): Rect {
        val lResultRect = Rect()

        lResultRect.left = if ((left > inRect.left)) left else inRect.left
        lResultRect.bottom = if ((bottom > inRect.bottom)) bottom else inRect.bottom
        lResultRect.right = if ((right < inRect.right)) right else inRect.right
        lResultRect.top = if ((top < inRect.top)) top else inRect.top

        return if ((lResultRect.isEmpty())) Rect() else lResultRect
    }

    /**
     * Because touching rects yield an empty intersection, a shared edge alone does not count.
     */
    fun intersects(inRect: Rect?): Boolean {
        inRect ?: return false
        return !intersection(inRect).isEmpty()
    }
    /**
     * A zero width or zero height also counts as empty.
     */
    fun isEmpty(): Boolean {
        return right <= left || top <= bottom
    }

    /**
     * Delegates to the other rect's contains(Rect), so null gives false.
     */
    fun isInside(inRect: Rect?): Boolean {
        return if (inRect != null) inRect.contains(this) else false
    }

    fun leftCenter(): Point {
        return Point(left, yCenter())
    }

    /**
     * move the rect so its bottom-left corner sits at the origin, keeping its size.
     */
    fun normalize() {
        // Right and top must be reduced before left and bottom are zeroed; x 2..5 becomes 0..3.
        right -= left
        top -= bottom
        left = 0f
        bottom = 0f
    }

    fun outset(inXDelta: Float, inYDelta: Float) = inset(-inXDelta, -inYDelta)

    fun rightCenter(): Point {
        return Point(right, yCenter())
    }

    /**
     * Returns the corners in the order top-left, top-right, bottom-left, bottom-right, rotated
     * about the center, and leaves this rect unchanged.
     */
    fun rotate(degrees: Float): Quartet<Point,Point,Point,Point> {
        /**
         * rotate [inPoint] about [inCenterPoint], [inAngle] radians
         */
        fun rotatePoint(inPoint: Point, inCenterPoint: Point, inAngle: Float): Point {
            // Standard 2D rotation about the center: (1,0) about (0,0) by 90 degrees gives x = 1*0
            // - 0 = 0 and y = 1*1 + 0 = 1.
            val newX = (inPoint.x - inCenterPoint.x) *
                cos(inAngle) - (inPoint.y - inCenterPoint.y) *
                sin(inAngle)
            val newY = (inPoint.x - inCenterPoint.x) *
                sin(inAngle) + (inPoint.y - inCenterPoint.y) *
                cos(inAngle)
            return Point(newX + inCenterPoint.x, newY + inCenterPoint.y)
        }

        // Degrees to radians, so 90 becomes about 1.5708.
        val radians = degrees * .01745329252f
        val centerPoint = center()

        return Quartet(
            rotatePoint(topLeft(), centerPoint, radians),
            rotatePoint(topRight(), centerPoint, radians),
            rotatePoint(bottomLeft(), centerPoint, radians),
            rotatePoint(bottomRight(), centerPoint, radians))
    }

    /**
     * Bottom stays fixed and only top moves; setWidth below likewise keeps left fixed.
     */
    fun setHeight(inHeight: Float) {
        top = bottom + inHeight
    }

    fun setWidth(inWidth: Float) {
        right = left + inWidth
    }

    /**
     * RectF takes left, top, right, bottom, so each value keeps its name.
     */
    fun toRectF(): RectF {
        return RectF(left, top, right, bottom)
    }

    override fun toString(): String {
        return "{ left: $left, top: $top, right: $right, bottom: $bottom }"
    }

    fun topCenter(): Point {
        return Point(xCenter(), top)
    }

    fun topLeft(): Point {
        return Point(left, top)
    }

    fun topRight(): Point {
        return Point(right, top)
    }

    /**
     * Empty inputs are not skipped, so a union with the zero Rect() is stretched to include the
     * origin.
     */
    fun union(inRect: Rect): Rect {
        val lResultRect = Rect()

        lResultRect.left = if ((left < inRect.left)) left else inRect.left
        lResultRect.bottom = if ((bottom < inRect.bottom)) bottom else inRect.bottom
        lResultRect.right = if ((right > inRect.right)) right else inRect.right
        lResultRect.top = if ((top > inRect.top)) top else inRect.top
        return lResultRect
    }

    fun width():Float {
        return right - left
    }

    /**
     * Midpoint of left and right, as yCenter is of top and bottom.
     */
    fun xCenter():Float {
        return (right + left) / 2f
    }

    fun yCenter(): Float {
        return (top + bottom) / 2f
    }
}
