package com.soltanex.android.geometry.coords

/**
 * implements a series of Polygon objects
 * polygons may be set to auto-close, however this is an internal
 * assertion and is the responsibility of the underlying clip function
 * 
 * for each polygon to close automatically 
 * */
@SuppressWarnings("WeakerAccess")
class Shape() {
    /**
     * Finished polygons; currentPolygon is the one still being built and is not in this list until
     * accepted.
     */
    private val polygons:ArrayList< Polygon> = ArrayList()
    private var currentPolygon:Polygon? = null

    constructor (inShape: Shape) : this() {
        // The pending polygon is shared with the source shape, while finished polygons are copied.
        currentPolygon = inShape.currentPolygon
        for (boundary in inShape.polygons)
            polygons.add(Polygon(boundary))
    }

    /** Adds a point to the current polygon if one exists, ignored otherwise
     * no sanitization is done of the point
     *
     * @param  inPoint  Point to be added.
     */
    fun acceptPoint(inPoint: Point) {
        currentPolygon?.add(inPoint)
    }

    /** Closes the current polygon if asked and adds it to the internal list, if any;
     * a new polygon object is then created
     * */
    fun acceptVertex(inShouldClose: Boolean) {
        currentPolygon?.let {
            if (inShouldClose) it.close()
            polygons.add(it)
        }
        // Every call starts a fresh polygon, so the first call only opens one and adds nothing.
        currentPolygon = Polygon()
    }

    /** Clears all internal polygons */
    fun beginData() = polygons.clear()

    /** traverses all polygons to determine the bounds of the shape
     * @return the union of the bounds of all polygons in the shape
     * */
    fun bounds(): Rect {
        // An empty shape yields an all-zero Rect.
        var rT = Rect()
        var bFirstPolygonExam = true
        for (p in polygonIterator()) {
            if (bFirstPolygonExam) {
                rT = p.bounds()
                bFirstPolygonExam = false
            } else {
                rT = rT.union(p.bounds())
            }
        }
        return rT
    }

    /**
     * Clip every boundary against the provided rect, then put the results into the data structures.
     **/
    fun clipToRect(inRect: Rect):Shape {
        val r = Shape()
        r.beginData()
        for(boundary in polygonIterator()) {
            var numPointsAccepted = 0
            var nextPoint = Point()
            var segmentAccepted: Boolean
            var prevSegmentAccepted: Boolean
            var boundaryIterator = boundary.pointsIterator()
            var prevPoint = if (boundaryIterator.hasNext()) boundaryIterator.next() else Point()

            if (r.currentPolygon == null) r.acceptVertex(false)
            prevSegmentAccepted = false
            segmentAccepted = false

            // Each pass pulls one new point from the iterator, so consecutive segments share
            // endpoints; clipLine changes its points in place, so it is given copies.
            for(i in 0 until (boundary.countPoints() - 1)) {
                val intermediatePoint1 = Point(prevPoint)
                prevPoint = boundaryIterator.next()
                val intermediatePoint2 = Point(prevPoint)
                if(inRect.clipLine(intermediatePoint1, intermediatePoint2)) {
                    segmentAccepted = true
                    r.acceptPoint (intermediatePoint1)
                    nextPoint = intermediatePoint2
                    ++numPointsAccepted
                } else {
                    segmentAccepted = false
                    // When a run of accepted segments ends, the last clipped end point is added
                    // before the piece is closed off.
                    if(prevSegmentAccepted) {
                        r.acceptPoint (nextPoint)
                        ++numPointsAccepted
                    }
                    if(numPointsAccepted > 0) {
                        r.acceptVertex(false)
                        numPointsAccepted = 0
                    }
                }
                prevSegmentAccepted = segmentAccepted
            }
            // Flushes a run that reaches the final segment.
            if(segmentAccepted){
                r.acceptPoint (nextPoint)
                ++numPointsAccepted
            }
            if(numPointsAccepted > 0) {
                r.acceptVertex(false)
            }
        }
        // Any still-open polygon is handled by endData.
        r.endData()

        return r
    }

    /** Marks the current polygon, if any, as closed
     * */
    fun close() { currentPolygon?.close() }

    /** Adds a clone of all the polygons of the passed-in shape to this shape.
     * */
    fun combine(inShape: Shape) {
        for (boundary in inShape.polygonIterator()) {
            polygons.add(boundary.clone() as Polygon)
        }
    }

    /** Traverses internal members to determine if any contain a point
     * @param hitPoint The point to which to compare
     * @return true if any polygon contains [hitPoint], false otherwise
     * */
    fun contains(hitPoint:Point):Boolean {
        // An open polygon reports no hit itself, so the closed ones are still tested.
        var bRet = false
        for (p in polygonIterator()) {
            val bInside = p.contains(hitPoint)
            // Keeps looping after a hit, so every polygon's contains is called.
            bRet = bRet || bInside
        }
        return bRet
    }

    /** Sums all polygon points
     * */
    fun countPoints():Int {
        var numPoints =  0
        for (p in polygonIterator()) {
            val i = p.countPoints()
            numPoints =  numPoints + i
        }
        return numPoints
    }

    /** Accessor for internal polygons
     * @return the current polygon count
     * */
    fun countPolygons():Int { return polygons.size }

    /**
     * clip every boundary against the provided rect, and only include those that overlap.
     */
    fun createClippedShape(inRect: Rect, inCloseResultShape:Boolean): Shape {
        var lResultShape = Shape()

        // Fully inside returns this same instance rather than a copy, so later changes to either
        // affect both.
        if(inRect.contains(bounds())) {
            return this
        }
        if(!inRect.intersects(bounds())) {
            return lResultShape
        }

        for(boundary in polygonIterator()) {
            // Whole polygons inside the rect are cloned unclipped; those that miss it are dropped.
            if(inRect.contains(boundary.bounds())) {
                lResultShape.polygons.add(boundary.clone() as Polygon)
            } else if(inRect.intersects(boundary.bounds())) {
                if(inCloseResultShape) {
                    boundary.clipToRectFillable(inRect, lResultShape.polygons)
                } else {
                    boundary.clipToRectUnfillable(inRect, lResultShape.polygons)
                }
            }
        }
        return lResultShape
    }

    /**
     * accepts an pending polygon, if one exists, and clears it from context
     * ends data entry for clients of this object.
     **/
    fun endData() {
        currentPolygon?.let {
            // Identity test: a pending polygon whose first and last point are the same object is
            // dropped, and so is an empty one.
            if (it.countPoints() > 0 && it.firstPoint() !== it.lastPoint()) {
                polygons.add(it)
            } else {
                currentPolygon = null
            }
        }
        currentPolygon = null
    }

    /** determines if all polygons are in a closed state
     * @return true if all polygons are closed, false otherwise
     * */
    fun isClosed():Boolean {
        var bRet = true
        for (p in polygonIterator()) {
            bRet = bRet && p.isClosed()
            if(!bRet) break
        }
        return bRet
    }

    /** convenience method to return a standard iterator for polygon objects
     * @return iterator start point
     * */
    fun polygonIterator(): Iterator<Polygon> {
        return polygons.iterator()
    }
}
