/*
 * Builds one polygon per outer array element, each a list of rings of points. It keeps the union
 * of their boxes as bounds, and sums a coordinate count over every ring.
 */
package com.soltanex.android.geometry.geo

class GeoMultiPolygon(inThreeDimensionalCoords: Array<Array<Array<GeoPoint>>>) {
    private val polygons: Array<GeoPolygon>
    private val bounds: GeoBounds

    fun bounds(): GeoBounds {
        return bounds
    }

    fun coordinateCount(): Int {
        var n = 0
        for (geoPolygon in polygons) {
            n += geoPolygon.coordinateCount()
        }
        return n
    }

    fun polygons(): Array<GeoPolygon> {
        return polygons
    }

    init {
        val polys = inThreeDimensionalCoords.size
        polygons = Array(polys) { i -> GeoPolygon(inThreeDimensionalCoords[i]) }
        // At least one polygon is required, and an empty array throws here.
        val bounds = polygons[0].bounds()
        for (i in polygons.indices) {
            val geoPolygon = polygons[i]
            bounds.combineWith(geoPolygon.bounds())
        }
        this.bounds = bounds
    }
}
