/*
 * Holds a mutable segment between two points and finds where it crosses another segment or the
 * edges of a Rect. A rect crossing is found by building the four edges from the rect's corners and
 * running the segment test on each edge. clipToRect uses these crossings to replace endpoints in
 * place with the new Point objects they return. Polygon's clipping relies on that new identity to
 * tell that an edge was clipped.
 */
package com.soltanex.android.geometry.coords

data class LineSegment(
    var mStart: Point = Point(),
    var mEnd: Point = Point()
) {

    fun intersectionPoint(inSegment: LineSegment) : Point? {
        val x1 = mStart.x
        val x2 = mEnd.x
        val y1 = mStart.y
        val y2 = mEnd.y
        val x3 = inSegment.mStart.x
        val x4 = inSegment.mEnd.x
        val y3 = inSegment.mStart.y
        val y4 = inSegment.mEnd.y


        // This is the cross product of the two direction vectors. Zero means the segments are
        // parallel or collinear, and neither case has a single crossing point.
        val denom = (x2-x1)*(y4-y3)-(x4-x3)*(y2-y1)

        if (0f == denom) {
            return null // no intersection.
        }
        // ua and ub are the fractions along this segment and the other one where the lines meet,
        // and both must lie in 0..1. For example, (0,0)-(2,2) against (0,2)-(2,0) gives denom -8,
        // ua = ub = 0.5 and the point (1,1).
        val ua = ((x4-x3)*(y1-y3)-(x1-x3)*(y4-y3))/denom

        // Sanity Checks:
        if (!(ua >= 0 && ua <= 1)) {
            return null // no intersection.
        }

        val ub = ((x2-x1)*(y1-y3)-(x1-x3)*(y2-y1))/denom

        if (!(ub >= 0 && ub <= 1)) {
            return null // no intersection.
        }
        return Point(
            x1+ua*(x2-x1),  // X intersection
            y1+ua*(y2-y1)   // Y intersection
        )
    }

    fun intersectionPoint(inRect: Rect): Point? {
        val pBottomLeft = inRect.bottomLeft()
        val pBottomRight = inRect.bottomRight()
        val pTopRight = inRect.topRight()
        val pTopLeft = inRect.topLeft()
        val sTop = LineSegment(pTopLeft, pTopRight)
        val sRight = LineSegment(pTopRight, pBottomRight)
        val sLeft = LineSegment(pTopLeft, pBottomLeft)
        val sBottom = LineSegment(pBottomLeft, pBottomRight)
        val pointTop = intersectionPoint(sTop)
        val pointDown = intersectionPoint(sBottom)
        val pointLeft = intersectionPoint(sLeft)
        val pointRight = intersectionPoint(sRight)
        // Only one crossing is returned even when two edges are crossed, chosen in the order top,
        // right, left, bottom.
        return when {
            pointTop != null -> pointTop
            pointRight != null -> pointRight
            pointLeft != null -> pointLeft
            pointDown != null -> pointDown
            else -> null // no intersection.
        }
    }

    fun clipToRect(inRect: Rect) {
        // A segment that crosses no edge, such as one wholly inside the rect, is left unchanged.
        val interPoint = intersectionPoint(inRect) ?: return
        if (!inRect.contains(mStart) && inRect.contains(mEnd)) {
            mStart = interPoint
        } else if (inRect.contains(mStart) && !inRect.contains(mEnd)) {
            mEnd = interPoint
        } else {
            // This branch is reached when both ends lie on the same side of the rect. The
            // crossings are gathered in the order top, left, bottom, right.
            val pBottomLeft = inRect.bottomLeft()
            val pBottomRight = inRect.bottomRight()
            val pTopRight = inRect.topRight()
            val pTopLeft = inRect.topLeft()
            val sTop = LineSegment(pTopLeft, pTopRight)
            val sRight = LineSegment(pTopRight, pBottomRight)
            val sLeft = LineSegment(pTopLeft, pBottomLeft)
            val sBottom = LineSegment(pBottomLeft, pBottomRight)
            val pIntersect: Array<Point?> = arrayOfNulls(4)
            var nIntersections = 0
            // Each slot is overwritten by the next edge's result until a crossing lands in it, so
            // the found points pack into the front of the array.
            pIntersect[nIntersections] = intersectionPoint(sTop)

            if (pIntersect[nIntersections] != null) {
                nIntersections++
            }

            pIntersect[nIntersections] = intersectionPoint(sLeft)

            if (pIntersect[nIntersections] != null) {
                nIntersections++
            }

            pIntersect[nIntersections] = intersectionPoint(sBottom)

            if (pIntersect[nIntersections] != null) {
                nIntersections++
            }

            pIntersect[nIntersections] = intersectionPoint(sRight)

            if (pIntersect[nIntersections] != null) {
                nIntersections++
            }

            // The first two crossings become the new ends, and a missing one becomes the origin.
            mStart = pIntersect[0] ?: Point(0f, 0f)
            mEnd = pIntersect[1] ?: Point(0f, 0f)
        }
    }

    /**
     * Endpoint order matters, so a segment and its reverse are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LineSegment) return false

        if (mStart != other.mStart) return false
        if (mEnd != other.mEnd) return false

        return true
    }

}
