/*
 * Fills in a static location's zip code from the geocoder lookups started by
 * LocationManager.mergeStaticLocations, then saves the static list and notifies observers and the
 * event bus. Failures are ignored.
 */
package com.soltanex.android.location

import com.soltanex.android.core.events.EventStaticLocationsChanged
import com.soltanex.android.core.geocoder.BaseGeocoder
import com.soltanex.android.core.location.GeocoderLocation

class LocationManagerZipCodeCallback(val location: Location) : BaseGeocoder.GeocoderCallback {

    override fun onFailure(provider: BaseGeocoder, error: String) {
    }

    override fun onSuccess(provider: BaseGeocoder, results: List<GeocoderLocation>) {
        if (results.isNotEmpty()) {
            val zipCode = results[0].zipCode

            // Leaving the zip code unset keeps this location in the set that the next merge looks
            // up again.
            if ("noZipCode" == zipCode) return

            location.zipCode = zipCode

            LocationManager.writeStaticLocationsToDisk(LocationManager.getStaticLocations())

            LocationManager.notifyObserversFor(LocationManager.EnumChangedLocation.STATIC)

            EventStaticLocationsChanged.postEvent()
        }
    }
}
