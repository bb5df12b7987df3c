/*
 * Holds an ordered list of points with a running bounding box, and offers splitting the outline
 * into pieces inside a Rect and an even-odd inside test. The polygon counts as closed only when
 * its last entry is the very same Point object as its first. close() sets up that link, and the
 * copy constructor restores it after copying the points. contains requires closure, so its edge
 * walk ends back at the start.
 */
package com.soltanex.android.geometry.coords

class Polygon {

    private val points: ArrayList<Point> = ArrayList()
    /**
     * This begins as the first point's degenerate box and grows with each add. It is set only by
     * add, clear and the copy constructor.
     */
    private var boundingBox = Rect()

    constructor()

    constructor(inPolygon: Polygon) {
        boundingBox = Rect(inPolygon.bounds())
        points.clear()
        // The points are copied into new objects, which breaks the identity link between first and
        // last, so the next line restores it.
        inPolygon.pointsIterator().forEach { points.add(Point(it)) }
        if (inPolygon.isClosed()) points[points.size - 1] = points[0]
    }

    fun add(inPoint: Point) {

        if (points.size == 0) {
            boundingBox = Rect(inPoint, inPoint)
        } else {
            boundingBox.expandToContain(inPoint)
        }
        points += inPoint
    }

    fun bounds() = boundingBox

    fun clear() {
        points.clear()
        boundingBox = Rect()
    }

    fun clipToRectFillable(inRect: Rect, outPolygons: MutableList<Polygon>) {
    }

    fun clipToRectUnfillable(inRect: Rect, outPolygons: MutableList<Polygon>) {
        // Walks the points as an open path and emits each run that lies inside the rect as a
        // separate polygon. For example, A inside, B outside and C inside gives [A, crossing of
        // AB] and then [crossing of BC, C].
        var pgn = Polygon()
        var seg = LineSegment()

        val itPtIter = pointsIterator()

        if (itPtIter.hasNext()) {
            var bInsidePrev: Boolean

            var ptPrev = itPtIter.next()

            if ((inRect.contains(ptPrev).also { bInsidePrev = it })) {
                pgn.add(ptPrev)
            }

            var ptCur: Point
            while (itPtIter.hasNext()) {
                ptCur = itPtIter.next()

                // One segment object is reused for every edge, so its ends are reset here before
                // clipToRect mutates them.
                seg.mStart = ptPrev
                seg.mEnd = ptCur

                if (!bInsidePrev && !inRect.contains(ptCur)) {
                    seg.clipToRect(inRect)

                    // clipToRect assigns only new Point objects, so a changed identity means the
                    // edge passed through the rect. That edge becomes its own two-point piece.
                    if (seg.mStart !== ptPrev || seg.mEnd !== ptCur) {
                        pgn.add(seg.mStart)
                        pgn.add(seg.mEnd)

                        outPolygons.add(pgn)

                        pgn = Polygon()
                        bInsidePrev = false
                    }
                } else {

                    // At least one end is inside the rect here. The boundary crossing is recorded,
                    // then the current piece is extended, or closed off when the path leaves the
                    // rect.
                    val ptIsect = seg.intersectionPoint(inRect)
                    if (ptIsect != null) {
                        pgn.add(ptIsect)
                    }

                    if (inRect.contains(ptCur)) {
                        pgn.add(ptCur)
                        bInsidePrev = true
                    } else if (bInsidePrev) {
                        outPolygons.add(pgn)

                        pgn = Polygon()
                        bInsidePrev = false
                    }
                }
                ptPrev = ptCur
            }
        }

        if (pgn.countPoints() > 0) {
            outPolygons.add(pgn)
        }
    }

    fun clone(): Any = Polygon(this)

    fun close() {
        if (points.size == 0) return
        // This is an identity test, so a separate point with equal coordinates still gets the
        // first point appended after it.
        if (firstPoint() !== lastPoint()) {
            points += firstPoint()
        }
    }

    operator fun contains(inPoint: Point): Boolean {
        // This is an even-odd ray test. An open polygon, or a point outside the bounding box, is
        // never reported inside.
        if (!isClosed() || !boundingBox.contains(inPoint)) return false

        // get the maximum Y value, and maximum slope in any quadrant
        var fMaxSlope = 0f
        var fMaxY = 0f

        for (pt in pointsIterator()) {
            if (pt.y > fMaxY) {
                fMaxY = pt.y
            }

            if (inPoint.x != pt.x) {
                val fSlope: Float = (pt.y - inPoint.y) / (pt.x - inPoint.x)

                if (fSlope > fMaxSlope) {
                    fMaxSlope = fSlope
                }
            }
        }

        // Every line from the point to a vertex has slope at most fMaxSlope. This steeper line
        // through the point therefore passes through no vertex, except one equal to the point
        // itself.
        val fLineASlope = 1 + fMaxSlope
        val fLineABIntercept = inPoint.y - (fLineASlope * inPoint.x)

        // find a y value larger than the maximum y value, then derive an x value using that.
        // This will be a point that we know is outside of the polygon, so we can press on
        // with our edge crossing.
        val pPtOutside = Point()
        pPtOutside.y = fMaxY + 1
        // The far end of the ray lies on that line, one unit above the highest vertex.
        pPtOutside.x = (pPtOutside.y - fLineABIntercept) / fLineASlope


        // now iterate sides
        var nCrosses = 0
        val itPtIter = pointsIterator()
        var ptPrev = itPtIter.next()
        // The list ends with the first point, so consecutive pairs cover every edge, including the
        // closing one.
        while (itPtIter.hasNext()) {
            val ptCur = itPtIter.next()

            // The ray and the edge are each represented by the box their ends span. A line-line
            // crossing counts only when it falls in both boxes.
            val segCur = Rect(inPoint, pPtOutside)
            val segPrev = Rect(ptPrev, ptCur)

            var fSlope: Float
            val pIntersect = Point()
            if (ptPrev.x == ptCur.x) {
                // vertical lines
                pIntersect.x = ptPrev.x
                pIntersect.y = pIntersect.x * fLineASlope + fLineABIntercept

                if (segCur.contains(pIntersect) && segPrev.contains(pIntersect)) {
                    nCrosses++
                }
            } else if (ptPrev.y == ptCur.y) {
                // horizontal lines
                pIntersect.y = ptPrev.y
                pIntersect.x = (pIntersect.y - fLineABIntercept) / fLineASlope

                if (segCur.contains(pIntersect) && segPrev.contains(pIntersect)) {
                    nCrosses++
                }
            } else if (((ptCur.y - ptPrev.y) / (ptCur.x - ptPrev.x)).also { fSlope = it } != fLineASlope) {
                val fLineBSlope: Float = fSlope
                val fLineBIntercept: Float = ptPrev.y - (fLineBSlope * ptPrev.x)

                // solve for x.  This assumes that no lines are parallel, otherwise, there would be no intersection point.
                pIntersect.x = (fLineABIntercept - fLineBIntercept) / (fLineBSlope - fLineASlope)
                pIntersect.y =
                    (fLineASlope * fLineBIntercept - fLineBSlope * fLineABIntercept) / (fLineASlope - fLineBSlope)

                if (segCur.contains(pIntersect) && segPrev.contains(pIntersect)) {
                    nCrosses++
                }
            }

            ptPrev = ptCur
        }

        // return odd or even status
        return nCrosses % 2 != 0
    }

    fun countPoints() = points.size

    fun firstPoint() = points[0]

    fun isClosed() : Boolean {
        if (points.size == 0) return false

        // This checks identity, not equality, as set up by close().
        return points[0] === points[points.size - 1]
    }

    fun lastPoint() = points[points.size - 1]

    fun points(): List<Point> = points

    fun pointsIterator(): Iterator<Point> =points.iterator()

}
