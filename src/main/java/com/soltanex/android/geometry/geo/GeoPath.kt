/*
 * Holds one sequence of points, computing its count and bounding box once, and tests for exact
 * vertex matches.
 */
package com.soltanex.android.geometry.geo

class GeoPath(mCoordinates: Array<GeoPoint>) {
    private val coordinates: Array<GeoPoint>

    private val coordinateCount: Int

    private val bounds: GeoBounds


    fun bounds(): GeoBounds {
        return bounds
    }

    /**
     * Matching uses GeoPoint.equals, so coordinates must be exactly equal, and a NaN point matches
     * only itself as the same object.
     */
    fun containsVertex(inPoint: GeoPoint): Boolean {
        for (geoPoint in coordinates) {
            if (geoPoint == inPoint) {
                return true
            }
        }
        return false
    }

    fun coordinateCount(): Int {
        return coordinateCount
    }

    fun coordinates(): Array<GeoPoint> {
        return coordinates
    }

    init {
        coordinates = mCoordinates
        coordinateCount = mCoordinates.size
        // The start values lie beyond any real coordinate, so the first point replaces them. With
        // no points they remain, and the box's southwest lies above its northeast. Points with NaN
        // fail every comparison and stay out of the box.
        var minLat = 100000000.0
        var maxLat = -10000000.0
        var minLon = 100000000.0
        var maxLon = -10000000.0
        for (geoPoint in mCoordinates) {
            if (geoPoint.longitude < minLon) {
                minLon = geoPoint.longitude
            }
            if (geoPoint.longitude > maxLon) {
                maxLon = geoPoint.longitude
            }
            if (geoPoint.latitude > maxLat) {
                maxLat = geoPoint.latitude
            }
            if (geoPoint.latitude < minLat) {
                minLat = geoPoint.latitude
            }
        }
        val southwest = GeoPoint(minLon, minLat)
        val northeast = GeoPoint(maxLon, maxLat)
        bounds = GeoBounds(southwest, northeast)
    }
}
