/*
 * Projects positions with a Mercator formula scaled by Earth radius times the cosine of a standard
 * latitude, and inverts it with unproject. Each constructor fixes the standard position and
 * derives that cosine once, so the scale stays constant for an instance. Every constructor
 * installs the same radian bounds, whatever the standard position.
 */
package com.soltanex.android.geometry.projection

import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Position
import com.soltanex.android.geometry.coords.Rect
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.ln
import kotlin.math.sinh
import kotlin.math.tan

class MercatorProjection : Projection {
    private var standardPosition = Position.fromDegrees(-98.68, 35.48)
    /**
     * Cached scale factor: project multiplies by cosStandardLat * STD_RADIUS and unproject divides
     * by it.
     */
    private val cosStandardLat: Double

    constructor() : super() {
        standardPosition = Position.fromDegrees(-98.68, 35.48)
        cosStandardLat = cos(standardPosition.latRadians)

        setBounds(defaultBounds())
    }

    constructor(inStandardPosition : Position) : super() {
        standardPosition = inStandardPosition
        cosStandardLat = cos(standardPosition.latRadians)

        setBounds(defaultBounds())
    }

    constructor(inProjection: MercatorProjection) : super() {
        standardPosition = inProjection.standardPosition
        cosStandardLat = inProjection.cosStandardLat

        setBounds(defaultBounds())
    }

    override fun clone(): Any {
        return MercatorProjection(this)
    }

    override fun project(inPosition: Position): Point {
        val x = cosStandardLat * STD_RADIUS * inPosition.lonRadians
        // ln(tan φ + sec φ) is zero at the equator and grows without limit toward the poles;
        // bounds are not applied here.
        val y = cosStandardLat * STD_RADIUS * ln(tan(inPosition.latRadians) + 1.0 / cos(inPosition.latRadians))
        return Point(x.toFloat(), y.toFloat())
    }

    override fun unproject(inPoint: Point): Position {
        // atan(sinh(y / k)) undoes the latitude formula. For the default position, k = cos(35.48°)
        // * 6371 ≈ 5188 km, and y = 0 gives latitude 0.
        val y = atan(sinh((inPoint.y / (cosStandardLat * STD_RADIUS))))
        return Position.fromRadians(inPoint.x.toDouble() / (cosStandardLat * STD_RADIUS), y)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true

        if (other == null)
            return false

        if (other !is MercatorProjection)
            return false

        return standardPosition === other.standardPosition
    }

    companion object {
        private fun defaultBounds(): Rect {
            // Longitude spans ±π and latitude ±85°, both in radians.
            return Rect((-PI).toFloat(), Math.toRadians(-85.0).toFloat(), PI.toFloat(), Math.toRadians(85.0).toFloat())
        }
    }
}
