/*
 * Projects positions onto the plane tangent to a sphere of STD_RADIUS at a chosen centre, as seen
 * from infinitely far away, and inverts that projection. Constructors fix the centre and cache the
 * sine and cosine of its latitude, which project and unproject both read. Bounds are set to a box
 * around the centre. Points on the far hemisphere are projected too, onto the same disc.
 */
package com.soltanex.android.geometry.projection

import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Position
import com.soltanex.android.geometry.coords.Rect
import kotlin.math.PI
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class OrthographicProjection : Projection {
    /**
     * Projection centre; its longitude is subtracted in project and added back in unproject.
     */
    private val standardPosition: Position
    private val cosLat: Double
    private val sinLat: Double

    constructor() : super() {
        standardPosition = Position.fromDegrees(-97.278, 35.333)
        cosLat = cos(standardPosition.latRadians)
        sinLat = sin(standardPosition.latRadians)

        cos(standardPosition.latRadians)

        setBounds(boundsAround(standardPosition))
    }

    /**
     * x is read as longitude degrees and y as latitude degrees.
     */
    constructor(inLatLng : Point) : super() {
        standardPosition = Position.fromDegrees(inLatLng.x.toDouble(), inLatLng.y.toDouble())
        cosLat = cos(standardPosition.latRadians)
        sinLat = sin(standardPosition.latRadians)

        cos(standardPosition.latRadians)

        setBounds(boundsAround(standardPosition))
    }

    constructor(inStandardPosition : Position) : super() {
        standardPosition = inStandardPosition
        cosLat = cos(standardPosition.latRadians)
        sinLat = sin(standardPosition.latRadians)

        cos(standardPosition.latRadians)

        setBounds(boundsAround(standardPosition))
    }

    constructor(inProjection: OrthographicProjection) : super() {
        standardPosition = inProjection.standardPosition
        cosLat = inProjection.cosLat
        sinLat = inProjection.sinLat

        setBounds(boundsAround(standardPosition))
    }

    override fun clone(): Any {
        return OrthographicProjection(this)
    }

    override fun project(inPosition: Position): Point {
        val y = sin(inPosition.latRadians)
        val cz = cos(inPosition.latRadians)

        // The longitude offset from the centre drives both axes; sx is already scaled to
        // kilometres, while sy is scaled on return.
        val cx = cos(inPosition.lonRadians - standardPosition.lonRadians)
        val sx = cz * STD_RADIUS * sin(inPosition.lonRadians - standardPosition.lonRadians)
        // Projecting the centre itself gives sy = cosLat·sinLat − sinLat·cosLat = 0 and sx = 0,
        // the origin.
        val sy = cosLat * y - sinLat * cz * cx

        return Point(sx.toFloat(), (sy * STD_RADIUS).toFloat())
    }

    override fun unproject(inPoint: Point): Position {
        val sx = inPoint.x.toDouble()
        val sy = inPoint.y.toDouble()
        val rho = sqrt(sx * sx + sy * sy)

        // c is the sine of the angular distance from the centre, and t is its cosine. If rho
        // exceeds STD_RADIUS, t is NaN. At rho = 0 the point is the centre itself.
        if (rho == 0.0)
            return Position.fromRadians(standardPosition.lonRadians, standardPosition.latRadians)

        val c = rho / STD_RADIUS
        val t = sqrt(1.0 - c * c)

        // a is the sine of the resulting latitude; as c approaches 0 it tends to sinLat, the
        // centre's latitude.
        val a = sy * c * cosLat / rho + t * sinLat

        // atan2 picks the longitude offset in the correct quadrant, which is added to the centre
        // longitude without wrapping to ±π.
        return Position.fromRadians(
                standardPosition.lonRadians + atan2(sx * c, rho * cosLat * t - sy * sinLat * c),
                asin(a))
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other == null)
            return false

        if (other !is OrthographicProjection) {
            return false
        }

        return standardPosition === other.standardPosition
    }

    companion object {
        /**
         * Spans ±45° of longitude and ±30° of latitude around the centre, in radians, with no
         * clamping at the poles.
         */
        private fun boundsAround(position: Position): Rect {
            return Rect(
                    (position.lonRadians - PI/4.0f).toFloat(), (position.latRadians - PI/6.0f).toFloat(),
                    (position.lonRadians + PI/4.0f).toFloat(), (position.latRadians + PI/6.0f).toFloat())
        }
    }
}
