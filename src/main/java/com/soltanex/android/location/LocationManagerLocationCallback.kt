/*
 * Passes Play services location callbacks to LocationManager: a report that location is available
 * sets its availability status to AVAILABLE, and each result passes its last location to
 * onLocationChanged. A report of no availability leaves the status unchanged.
 */
package com.soltanex.android.location

import com.soltanex.android.core.location.LocationAvailability.LocationAvailabilityStatus
import com.soltanex.android.utils.extensions.falseIfNull
import com.google.android.gms.location.LocationAvailability
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult

class LocationManagerLocationCallback : LocationCallback() {

    override fun onLocationAvailability(availability: LocationAvailability) {
        super.onLocationAvailability(availability)

        // falseIfNull treats a null flag as unavailable.
        if (availability.isLocationAvailable.falseIfNull()) {
            LocationManager.locationAvailability.status = LocationAvailabilityStatus.AVAILABLE
        }
    }

    override fun onLocationResult(inLocationResult: LocationResult) {
        val location = inLocationResult.lastLocation

        // A result without a last location is dropped.
        LocationManager.onLocationChanged(location ?: return)
    }
}
