/*
 * Base for projections between spherical Positions and planar Points: subclasses supply project,
 * unproject and clone, while this class holds a replaceable bounds Rect.
 */
package com.soltanex.android.geometry.projection

import com.soltanex.android.geometry.coords.Point
import com.soltanex.android.geometry.coords.Position
import com.soltanex.android.geometry.coords.Rect

abstract class Projection : Cloneable {

    /**
     * The default covers the whole globe in radians: longitude ±π, latitude ±π/2.
     */
    var mBounds = Rect(-Math.PI.toFloat(), -Math.PI.toFloat()/2.0f, Math.PI.toFloat(), Math.PI.toFloat()/2.0f)

    fun bounds(): Rect {
        return mBounds
    }

    public abstract override fun clone() : Any

    abstract fun project(inPosition: Position): Point

    abstract fun unproject(inPoint: Point): Position

    fun setBounds(inBounds: Rect) {
        mBounds = inBounds
    }

    companion object {
        const val STD_RADIUS = 6371.0  // Radius in kilometers
    }
}
