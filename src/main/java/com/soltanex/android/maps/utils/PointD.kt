/*
 * Immutable pair of double coordinates that, as a data class, compares by value.
 */
package com.soltanex.android.maps.utils

data class PointD (
     val x: Double,
     val y: Double
)
