/*
 * Receives the result of the reverse lookup started by LocationManager.performReverseLookup. It
 * names the current location from the first result unless the location has since moved to another
 * tile. Both outcomes notify observers and post the changed event with the looked-up coordinates,
 * so listeners update either way.
 */
package com.soltanex.android.location

import com.soltanex.android.core.events.EventCurrentLocationChanged
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.geocoder.BaseGeocoder
import com.soltanex.android.core.location.GeocoderLocation

class LocationManagerReverseLookupCallback(
    val latLng: LatLng,
    val tileId: String?,
    val location: Location
) : BaseGeocoder.GeocoderCallback {

    override fun onFailure(provider: BaseGeocoder, error: String) {
        LocationManager.notifyObserversFor(LocationManager.EnumChangedLocation.CURRENT)

        EventCurrentLocationChanged.postEvent(latLng)

        // Leaving the flag false makes the next location update or return to the foreground try
        // the lookup again.
        LocationManager.reverseLookupDone = false
    }

    override fun onSuccess(provider: BaseGeocoder, results: List<GeocoderLocation>) {
        if (results.isNotEmpty()) {
            val name = results[0].name
            val zipCode = results[0].zipCode
            val tile = TileHelper.getTileForLocation(latLng)

            // Only apply the result if the location has not moved to another tile meanwhile.
            if (tile == tileId) {
                location.name = name
                location.zipCode = zipCode

                LocationManager.writeCurrentLocationToDisk(LocationManager.currentLocation)
            }
        }

        // Set even when the results are empty or the tile no longer matches, so no more lookups
        // run until the tile changes.
        LocationManager.reverseLookupDone = true

        LocationManager.notifyObserversFor(LocationManager.EnumChangedLocation.CURRENT)

        EventCurrentLocationChanged.postEvent(latLng)
    }
}
