/*
 * Axis-aligned longitude/latitude box held as two corner points. It offers inclusive point tests,
 * an approximate spherical area, in-place growth to cover another box, and a 30-character text
 * form that toString writes and fromString reads back. combineWith replaces both corner objects,
 * so points taken from southwest or northeast before a merge keep their old values.
 */
package com.soltanex.android.geometry.geo

import com.soltanex.android.utils.extensions.isNullOrEmpty
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale

class GeoBounds {
    var southwest: GeoPoint

    var northeast: GeoPoint


    /**
     * Arguments come in west, south, east, north order, and each corner is built longitude first.
     */
    constructor(inWest: Double, inSouth: Double, inEast: Double, inNorth: Double) {
        southwest = GeoPoint(inWest, inSouth)
        northeast = GeoPoint(inEast, inNorth)
    }

    operator fun contains(inPoint: GeoPoint): Boolean {
        return contains(inPoint.longitude, inPoint.latitude)
    }

    fun contains(inLongitude: Double, inLatitude: Double): Boolean {
        val northeast = northeast
        val southwest = southwest
        // All four edges count as inside, so a point exactly on a corner returns true.
        return southwest.longitude <= inLongitude && southwest.latitude <= inLatitude && northeast.longitude >= inLongitude && northeast.latitude >= inLatitude
    }

    constructor(inSouthwest: GeoPoint, inNortheast: GeoPoint) {
        southwest = inSouthwest
        northeast = inNortheast
    }

    /**
     * Returns square kilometres on a sphere: the band between the two latitudes, scaled by the
     * longitude span's share of 360 degrees. Latitudes 0 and 90 over a 360 degree span give the
     * whole constant, about 2.55e8, which is one hemisphere.
     */
    fun area(): Double {
        val ne = northeast
        val sw = southwest
        // 2.5503223595489413E8 is 2 * PI * R^2 for an earth radius of 6371 km
        return Math.abs(Math.sin(Math.toRadians(sw.latitude)) - Math.sin(Math.toRadians(ne.latitude))) * 2.5503223595489413E8 * (Math.abs(sw.longitude - ne.longitude) / 360.0)
    }

    fun combineWith(inBounds: GeoBounds) {
        val west = Math.min(southwest.longitude, inBounds.southwest.longitude)
        val south = Math.min(southwest.latitude, inBounds.southwest.latitude)
        val east = Math.max(northeast.longitude, inBounds.northeast.longitude)
        val north = Math.max(northeast.latitude, inBounds.northeast.latitude)
        southwest = GeoPoint(west, south)
        northeast = GeoPoint(east, north)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as GeoBounds
        return northeast == that.northeast && southwest == that.southwest
    }

    val center: GeoPoint?
        get() {
            val ne = northeast
            val sw = southwest
            return GeoPoint((ne.longitude + sw.longitude) / 2, (ne.latitude + sw.latitude) / 2)
        }

    val isInvalid: Boolean
        get() = northeast.isInvalid || southwest.isInvalid

    val isValid: Boolean
        get() = northeast.isValid && southwest.isValid

    override fun toString(): String {
        val usLocale = Locale.US
        // The negative subpattern only swaps the sign, so both signs get the same width. Latitude
        // takes 7 characters, such as +45.250 or -05.500, and longitude takes 8, such as -003.000,
        // with values rounded to three decimals.
        val latFormat: NumberFormat = DecimalFormat("+00.000;-#", DecimalFormatSymbols(usLocale))
        val lonFormat: NumberFormat = DecimalFormat("+000.000;-#", DecimalFormatSymbols(usLocale))
        val args = arrayOfNulls<Any>(4)
        args[0] = latFormat.format(
            northeast.latitude
        )
        args[1] = lonFormat.format(
            northeast.longitude
        )
        args[2] = latFormat.format(
            southwest.latitude
        )
        args[3] = lonFormat.format(
            southwest.longitude
        )
        // The order is north latitude, east longitude, south latitude, west longitude. Northeast
        // (10.5, 45.25) with southwest (-3, 40) gives +45.250+010.500+40.000-003.000.
        return String.format(Locale.US, "%s%s%s%s", *args)
    }

    companion object {
        fun fromString(inBoxString: String): GeoBounds? {
            if (!inBoxString.isNullOrEmpty()) {
                if (inBoxString.length == 30) {
                    // These are the field starts for the 7, 8, 7 and 8 character widths.
                    val geoMarkers = intArrayOf(0, 7, 15, 22)
                    val northLatText = inBoxString.substring(geoMarkers[0], geoMarkers[1])
                    val northLonText = inBoxString.substring(geoMarkers[1], geoMarkers[2])
                    val southLatText = inBoxString.substring(geoMarkers[2], geoMarkers[3])
                    val southLonText = inBoxString.substring(geoMarkers[3])
                    val northLat = northLatText.toDouble()
                    val northLon = northLonText.toDouble()
                    val southLat = southLatText.toDouble()
                    val southLon = southLonText.toDouble()
                    val southwest = GeoPoint(southLon, southLat)
                    val northeast = GeoPoint(northLon, northLat)
                    return GeoBounds(southwest, northeast)
                }
            }
            return null
        }
    }
}
