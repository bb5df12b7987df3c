/*
 * Mutable three-float vector whose plus and times operators build new vectors, leaving both
 * operands unchanged.
 */
package com.soltanex.android.geometry.math

/**
 * A vector of three floats.
 */
data class Float3(var x: Float = 0.0f, var y: Float = 0.0f, var z: Float = 0.0f) {
    operator fun plus(v: Float3) = Float3(x + v.x, y + v.y, z + v.z)

    operator fun times(v: Float) = Float3(x * v, y * v, z * v)
}
