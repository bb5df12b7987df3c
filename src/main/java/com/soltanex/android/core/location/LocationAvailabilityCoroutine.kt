/*
 * Chooses which location request to use and records the result in the shared availability object.
 * It refreshes the has-location flag, checks location services against the primary request, and
 * tries the secondary request only when the primary is not AVAILABLE and a secondary exists.
 */
package com.soltanex.android.core.location

import android.content.Context
import com.soltanex.android.core.location.LocationAvailability.LocationAvailabilityStatus
import com.soltanex.android.core.location.LocationAvailability.LocationAvailabilityStatus.AVAILABLE
import com.google.android.gms.location.LocationRequest

class LocationAvailabilityCoroutine(
    private val availability: LocationAvailability,
    private val context: Context,
    private val primaryRequest: LocationRequest,
    private val secondaryRequest: LocationRequest?,
) {
    suspend fun resolveAvailability(): Pair<LocationRequest?, LocationAvailabilityStatus> {
        availability.updateHasLocation(context)
        var request: LocationRequest = primaryRequest
        val secondary = secondaryRequest
        var resultStatus = availability.checkLocationServices(context, request)
        // If both checks fail, the secondary request and its status are what get returned and
        // stored.
        if ((resultStatus == AVAILABLE) || (secondary == null)) {
            availability.status = resultStatus
        } else {
            request = secondary
            resultStatus = availability.checkLocationServices(context, request)
            availability.status = resultStatus
        }
        return Pair(request, resultStatus)
    }
}
