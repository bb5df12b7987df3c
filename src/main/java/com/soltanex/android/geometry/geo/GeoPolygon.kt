/*
 * Groups rings into a polygon with one combined box. Point containment uses a box check, then
 * even-odd ray casting over all rings together, so a point inside a hole ring counts as outside.
 */
package com.soltanex.android.geometry.geo

class GeoPolygon(inTwoDimensionalCoords: Array<Array<GeoPoint>>) {
    private val paths: ArrayList<GeoPath>
    private val bounds: GeoBounds

    fun bounds(): GeoBounds {
        return bounds
    }

    operator fun contains(inPoint: GeoPoint): Boolean {
        if (!bounds().contains(inPoint)) return false
        var c = false
        var j: Int
        for (path in paths) {
            val numCoords = path.coordinateCount()
            val coordinates = path.coordinates()
            var i = 0
            val j1 = coordinates.size
            while (i < j1) {
                // Only edges from vertex i to i+1 are tested, so the closing edge counts only if a
                // ring repeats its first point.
                if (i < numCoords - 1) {
                    j = i + 1
                    val verti = coordinates[i]
                    val vertj = coordinates[j]
                    // The half-open latitude test counts a shared vertex once and keeps the
                    // divisor non-zero. For a closed square spanning 0 to 10 and the point (5, 5),
                    // only the edge at longitude 0 lies west, so c ends true.
                    if (verti !== vertj && (((verti.latitude < inPoint.latitude)
                                && (vertj.latitude >= inPoint.latitude))
                                || ((vertj.latitude < inPoint.latitude)
                                && (verti.latitude >= inPoint.latitude))) && (verti.longitude
                                + (inPoint.latitude - verti.latitude) / (vertj.latitude - verti.latitude) * (vertj.longitude - verti.longitude)
                                < inPoint.longitude)
                    ) c = !c
                }
                ++i
            }
        }
        return c
    }

    fun coordinateCount(): Int {
        var n = 0
        for (path in paths) {
            n += path.coordinateCount()
        }
        return n
    }

    fun paths(): List<GeoPath> {
        return paths
    }

    fun remove(inPath: GeoPath) {
        val testPoint = inPath.coordinates()[0]
        for (path in paths) {
            if (path.bounds() == inPath.bounds() && path.containsVertex(testPoint)) {
                paths.remove(path)
                // Returning right after removal keeps the loop from iterating the list it just
                // changed.
                return
            }
        }
    }

    init {
        paths = ArrayList(inTwoDimensionalCoords.size)
        for (i in inTwoDimensionalCoords.indices) {
            paths.add(GeoPath(inTwoDimensionalCoords[i]))
        }
        val bounds = paths[0].bounds()
        for (path in paths) {
            bounds.combineWith(path.bounds())
        }
        this.bounds = bounds
    }
}
