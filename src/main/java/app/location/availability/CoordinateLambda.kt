/*
 * Supplies one coordinate of a geocoded location on demand: axis 0 yields the latitude, and any
 * other axis value yields the longitude.
 */
package app.location.availability

import com.soltanex.android.core.location.GeocoderLocation

class CoordinateLambda(
    val location: GeocoderLocation,
    val axis: Int,
) : () -> Double {

    override fun invoke(): Double = when (axis) {
        0 -> location.latLng.latitude
        else -> location.latLng.longitude
    }
}
