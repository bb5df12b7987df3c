/*
 * Builds a tile name from a coordinate. Both overloads pass latitude and longitude to
 * getTileForLatLon, which rounds each value to three decimals, converts it to arc minutes and
 * floors the result.
 */
package com.soltanex.android.push

import android.location.Location
import com.google.android.gms.maps.model.LatLng
import java.util.Locale
import kotlin.math.floor

object TileHelper {

    fun getTileForLocation(inLocation: Location): String {
        return getTileForLatLon(inLocation.latitude, inLocation.longitude)
    }

    fun getTileForLocation(inLocation: LatLng): String {
        return getTileForLatLon(inLocation.latitude, inLocation.longitude)
    }

    private fun formatTilePart(i: Int): String {
        // Locale.US keeps the digits ASCII whatever the device locale is.
        return String.format(Locale.US, "%05d", i)
    }

    // Tile name is "LLG" followed by longitude and latitude in whole arc minutes, each zero-padded to five digits.
    fun getTileForLatLon(inLatitude: Double, inLongitude: Double): String {
        // Longitude is shifted into 0..360 so its part is never negative. For example, lon -0.5
        // and lat 10.25 give 359.5*60=21570 and 615, so the name is "LLG2157000615".
        val modifiedLongitude = if (inLongitude < 0) inLongitude + 360.0 else inLongitude
        val tilePartLongitude = (floor(modifiedLongitude * 1000.0 + 0.5).toInt() / 1000.0) * 60.0
        // Latitude is not shifted. A negative value, such as -10 giving -600, is formatted as
        // "-0600".
        val tilePartLatitude = (floor(inLatitude * 1000.0 + 0.5).toInt() / 1000.0) * 60.0
        return String.format(
            "%s%s%s",
            "LLG",
            formatTilePart(floor(tilePartLongitude).toInt()),
            formatTilePart(floor(tilePartLatitude).toInt())
        )
    }
}
