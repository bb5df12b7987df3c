/*
 * Models a ray as an origin plus a direction; pointAt returns origin + direction * t.
 */
package com.soltanex.android.geometry.math

data class Ray(
        var origin: Float3 = Float3(),
        var direction: Float3)

fun pointAt(r : Ray, t : Float): Float3 {
    return r.origin + r.direction.times(t)
}
