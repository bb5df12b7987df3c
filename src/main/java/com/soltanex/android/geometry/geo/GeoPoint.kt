/*
 * A mutable longitude/latitude pair in which NaN marks a missing value. The no-argument
 * constructor leaves NaN, as does a JSON element that yields no number, and isValid and isInvalid
 * report it.
 */
package com.soltanex.android.geometry.geo

import com.soltanex.android.utils.extensions.doubleAtIndex
import com.google.gson.JsonArray
import java.util.Locale

class GeoPoint {

    var longitude: Double = Double.NaN

    var latitude: Double = Double.NaN

    constructor()

    constructor(longitude: Double, latitude: Double) {
        this.longitude = longitude
        this.latitude = latitude
    }

    /**
     * Reads a [longitude, latitude] array, index 0 first.
     */
    constructor(json: JsonArray) {
        this.longitude = json.doubleAtIndex(0) ?: Double.NaN
        this.latitude = json.doubleAtIndex(1) ?: Double.NaN
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        val that = other as GeoPoint
        // The exact double comparison means a point holding NaN equals only itself as the same
        // object.
        return longitude == that.longitude && latitude == that.latitude
    }

    override fun hashCode(): Int {
        var result = longitude.hashCode()
        result = 31 * result + latitude.hashCode()
        return result
    }

    val isInvalid: Boolean
        get() = longitude.isNaN() || latitude.isNaN()

    val isValid: Boolean
        get() = !longitude.isNaN() && !latitude.isNaN()

    override fun toString(): String {
        return String.format(Locale.US, "%f%c N, %f%c W", latitude, '\u00B0', -longitude, '\u00B0')
    }
}
