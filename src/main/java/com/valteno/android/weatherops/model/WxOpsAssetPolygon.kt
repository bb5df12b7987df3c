/*
 * Wraps a Polygon or MultiPolygon geometry for an asset, which fromJson() parses into a
 * GeoMultiPolygon. The geometry is set only inside fromJson(), and fromJson() returns null when it
 * could not set it. An instance built directly has no geometry: bounds(), multiPolygon() and
 * polygonOptions() then return null, and contains() returns false. contains() checks the bounding
 * box first and then each polygon. polygonOptions() converts the shape into map polygon options
 * only when there is exactly one polygon.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.core.extras.Color
import com.soltanex.android.geometry.geo.GeoBounds
import com.soltanex.android.geometry.geo.GeoMultiPolygon
import com.soltanex.android.geometry.geo.GeoPoint
import com.soltanex.android.geometry.geo.GeoPointSerializer
import com.soltanex.android.utils.extensions.arrayAtIndex
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.stringForKey
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.PolygonOptions
import com.google.gson.JsonArray
import com.google.gson.JsonObject

class WxOpsAssetPolygon {

    private var geometry: GeoMultiPolygon? = null

    fun bounds(): GeoBounds? {
        return geometry?.bounds()
    }

    /**
     * The colour is fixed and does not depend on the geometry.
     */
    fun color(): Color {
        return Color(red = 0.529f, green = 0.290f, blue = 0.000f, alpha = 1.000f)
    }

    fun contains(inGeoPoint: GeoPoint): Boolean {
        // Quick bounding-box rejection. When bounds are null this check is skipped and the
        // per-polygon test decides.
        bounds()?.let {
            if (!it.contains(inGeoPoint)) return false
        }
        var isPtInside = false
        geometry?.polygons()?.let {
            // A point inside any one polygon counts. The loop continues after a hit, but the
            // result stays true.
            for (polygon in it) {
                if (polygon.contains(inGeoPoint)) { // Definitively does contain this polygon
                    isPtInside = true
                }
            }
        }
        return isPtInside
    }

    fun multiPolygon(): GeoMultiPolygon? = geometry

    fun polygonOptions(): PolygonOptions? {
        geometry?.let {
            it.polygons()?.let { polys ->
                if (polys.size == 1) {
                    // Only the first path of the single polygon is used, so any further paths are
                    // not added to the options.
                    val path = polys[0].paths()[0]
                    val coords = path.coordinates()
                    val gmsPolygonOptions = PolygonOptions()
                    for (point in coords) {
                        gmsPolygonOptions.add(LatLng(point.latitude, point.longitude))
                    }
                    return gmsPolygonOptions
                }
            }
        }
        return null
    }

    companion object {

        fun fromJson(inJson: JsonObject?): WxOpsAssetPolygon? {
            if (inJson == null) return null

            val jsonCoordinates = inJson.arrayForKey("coordinates")
            val coordinatesType = inJson.stringForKey("type")

            if (jsonCoordinates == null || coordinatesType.isNullOrEmpty()) return null

            // Attempt to parse out coordinates
            val parsedCoords: Array<Array<Array<GeoPoint>>>? = if (coordinatesType == "MultiPolygon") {
                // For MultiPolygon, the coordinates hold one ring array per polygon, and each is
                // parsed on its own.
                Array(jsonCoordinates.size()) { polyIndex ->
                    parsePointRings(jsonCoordinates.arrayAtIndex(polyIndex))
                }
            } else if (coordinatesType == "Polygon") {
                // For Polygon, the coordinates are already one ring array, so they are wrapped as
                // a single polygon.
                arrayOf(parsePointRings(jsonCoordinates))
            } else {
                // Any other type, such as "Point", leaves the geometry unset, and fromJson()
                // returns null.
                null
            }

            val polyObject = WxOpsAssetPolygon()
            parsedCoords?.let {
                polyObject.geometry = GeoMultiPolygon(it)
            }

            return if (polyObject.geometry == null) {
                null
            } else {
                polyObject
            }
        }

        /**
         * Turns an array of rings into arrays of GeoPoints. A null input gives an empty array, a
         * ring that is not an array gives an empty ring, and points that fail to deserialize are
         * dropped.
         */
        private fun parsePointRings(jsonCoordinates: JsonArray?): Array<Array<GeoPoint>> {
            return jsonCoordinates?.let { jsonCoords ->
                Array(jsonCoords.size()) { ringIndex ->
                    val pointRingElement = jsonCoords.arrayAtIndex(ringIndex)
                    if (pointRingElement == null) {
                        arrayOf()
                    } else {
                        GeoPointSerializer.deserializeArray(pointRingElement)?.filterNotNull()?.toTypedArray() ?: emptyArray()
                    }
                }
            } ?: arrayOf()
        }
    }
}
