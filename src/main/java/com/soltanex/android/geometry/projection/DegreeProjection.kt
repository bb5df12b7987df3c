/*
 * Treats longitude and latitude degrees as planar coordinates, so project and unproject copy
 * values across without scaling. The class has no fields, so every instance behaves the same.
 */
package com.soltanex.android.geometry.projection

import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Position

class DegreeProjection : Projection {

    constructor() : super()

    constructor(inProjection : DegreeProjection) : super() {}

    override fun clone(): Any {
        return DegreeProjection()
    }

    /**
     * Returns true when the argument is also a degree projection.
     */
    override fun equals(other: Any?): Boolean {
        return other is DegreeProjection
    }

    override fun project(inPosition: Position): Point {
        // Longitude becomes x and latitude y, both still in degrees, narrowed to Float.
        return Point(inPosition.lonDegrees.toFloat(), inPosition.latDegrees.toFloat())
    }

    override fun unproject(inPoint: Point): Position {
        return Position.fromDegrees(inPoint.x.toDouble(), inPoint.y.toDouble())
    }
}
