/*
 * Holds a geographic point as longitude and latitude in both degrees and radians, set once at
 * construction so reads need no conversion. Positions are built from degree or radian values, from
 * another Position, from a PositionParcelable, or from an azimuth and range around a centre point
 * through OrthographicProjection.unproject. metersBetween hands two positions to Android's
 * Location for a distance.
 */
package com.soltanex.android.geometry.coords

import android.location.Location
import com.soltanex.android.geometry.projection.OrthographicProjection
import kotlin.math.cos
import kotlin.math.sin

class Position {
    /**
     * Public and mutable: nothing keeps the degree and radian copies in step after construction,
     * so writing one leaves its partner unchanged.
     */
    var lonDegrees = Double.NaN
    var latDegrees = Double.NaN
    var lonRadians = Double.NaN
    var latRadians = Double.NaN

    /**
     * Keeps the input as given and converts once for the other unit; for example, lon 180 with
     * inDegrees true gives lonRadians π.
     */
    private constructor(lon: Double, lat: Double, inDegrees: Boolean) {
        lonDegrees = if (inDegrees) lon else Math.toDegrees(lon)
        latDegrees = if (inDegrees) lat else Math.toDegrees(lat)
        lonRadians = if (inDegrees) Math.toRadians(lon) else lon
        latRadians = if (inDegrees) Math.toRadians(lat) else lat
    }

    constructor(pos: Position) {
        lonDegrees = pos.lonDegrees
        latDegrees = pos.latDegrees
        lonRadians = pos.lonRadians
        latRadians = pos.latRadians
    }

    private constructor(parcelable: PositionParcelable) {
        lonDegrees = parcelable.lonDegrees
        latDegrees = parcelable.latDegrees
        lonRadians = parcelable.lonRadians
        latRadians = parcelable.latRadians
    }

    fun asDegrees(): Point {
        // Narrowing to Float keeps only about seven significant digits.
        return Point(lonDegrees.toFloat(), latDegrees.toFloat())
    }

    fun asRadians(): Point {
        return Point(lonRadians.toFloat(), latRadians.toFloat())
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || Position::class.java != other.javaClass) return false
        val position = other as Position
        // IEEE comparison, so a Position holding NaN equals only itself by identity, while -0.0
        // and 0.0 match.
        return (lonDegrees == position.lonDegrees
                && latDegrees == position.latDegrees
                && lonRadians == position.lonRadians
                && latRadians == position.latRadians)
    }

    override fun hashCode(): Int {
        // Adding 0.0 turns -0.0 into 0.0, since equals treats the two as the same value.
        var result = (lonDegrees + 0.0).hashCode()
        result = 31 * result + (latDegrees + 0.0).hashCode()
        result = 31 * result + (lonRadians + 0.0).hashCode()
        result = 31 * result + (latRadians + 0.0).hashCode()
        return result
    }

    companion object {
        @JvmStatic
        fun fromDegrees(longitude: Double, latitude: Double): Position {
            return Position(longitude, latitude, true)
        }

        fun fromRadians(longitude: Double, latitude: Double): Position {
            return Position(longitude, latitude, false)
        }

        fun fromDegrees(longitude: Float, latitude: Float): Position {
            return Position(longitude.toDouble(), latitude.toDouble(), true)
        }

        fun fromRadians(longitude: Float, latitude: Float): Position {
            return Position(longitude.toDouble(), latitude.toDouble(), false)
        }

        fun fromAzimuthRange(inAzimuthField: String, inRangeField: String, inProjectionCoordinate: Point): Position {
            // "NO" becomes NaN, which runs through to a NaN offset rather than throwing; other
            // non-numeric text throws NumberFormatException.
            val azimuthDegrees: Double = if (inAzimuthField == "NO") Double.NaN else inAzimuthField.toDouble()
            val azimuthRadians = Math.toRadians(azimuthDegrees - 270.0)
            val rangeKM: Double = if (inRangeField == "DATA") Double.NaN else inRangeField.toDouble()
            val rangeNM = rangeKM * 1.852
            val projection = OrthographicProjection(inProjectionCoordinate)
            // Offset from the projection centre, x negated
            val offsetX = (-rangeNM * cos(azimuthRadians)).toFloat()
            // With azimuth 270 the angle is 0, so offsetX is the negated range and offsetY is 0.
            val offsetY = (rangeNM * sin(azimuthRadians)).toFloat()
            return projection.unproject(Point(offsetX, offsetY))
        }

        fun fromParcelable(parcel: PositionParcelable): Position {
            return Position(parcel)
        }

        fun metersBetween(inPos1: Position?, inPos2: Position?): Float {
            // -1 marks a missing position, not a distance.
            if (inPos1 == null || inPos2 == null) return -1f
            val dis1 = Location("")
            dis1.latitude = inPos1.latDegrees
            dis1.longitude = inPos1.lonDegrees
            val dis2 = Location("")
            dis2.latitude = inPos2.latDegrees
            dis2.longitude = inPos2.lonDegrees
            // distanceTo gives metres on the WGS84 ellipsoid.
            return dis1.distanceTo(dis2)
        }
    }
}
