package com.soltanex.android.core.location

import android.app.Activity
import android.content.Context
import com.soltanex.android.core.events.EventLocationAvailabilityChanged
import com.soltanex.android.utils.extensions.hasGps
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.ResolvableApiException
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.LocationSettingsRequest
import com.google.android.gms.location.LocationSettingsResponse
import com.google.android.gms.tasks.RuntimeExecutionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.tasks.await

class LocationAvailability {

    enum class LocationAvailabilityStatus {
        // Location services are available.
        AVAILABLE,

        // Location services are unavailable.  Nothing can be done.
        UNAVAILABLE,

        // Location services are unavailable; however, they may be made available by the user if possible.
        RESOLVABLE
    }

    private var resolvableException: ResolvableApiException? = null
    var status = LocationAvailabilityStatus.UNAVAILABLE
        set(value) {
            // The event is posted only on an actual change, so repeated checks with the same
            // outcome stay silent.
            if (value != field) {
                field = value
                EventLocationAvailabilityChanged.postEvent(value)
            }
        }

    var hasLocation = false
        private set

    /**
     * Attempts to determine if location services are available.
     *
     * @param context The `Context` used to reach the location settings.
     * @param locationRequestHighAccuracy The preferred, high-accuracy request.
     * @param locationRequestLowAccuracy The optional fallback request.
     */
    suspend fun checkLocationServices(
        context: Context,
        locationRequestHighAccuracy: LocationRequest,
        locationRequestLowAccuracy: LocationRequest?
    ): Pair<LocationRequest, LocationAvailabilityStatus> {
        return withContext(Dispatchers.IO) {
            // hasLocation must be refreshed first, because statusFor reads it to decide whether
            // status 6 still counts as AVAILABLE.
            updateHasLocation(context)
            var request = locationRequestHighAccuracy
            var result = checkLocationServices(context, locationRequestHighAccuracy)
            // The low-accuracy request is tried only when high accuracy is not AVAILABLE. The
            // returned pair names whichever request produced the final status.
            if (result != LocationAvailabilityStatus.AVAILABLE && locationRequestLowAccuracy != null) {
                request = locationRequestLowAccuracy
                result = checkLocationServices(context, locationRequestLowAccuracy)
            }
            status = result
            Pair(request, result)
        }
    }

    /**
     * Checks the location settings for a single request and returns the resulting status.
     */
    internal suspend fun checkLocationServices(
        context: Context,
        request: LocationRequest
    ): LocationAvailabilityStatus {
        val settingsRequestBuilder = LocationSettingsRequest.Builder()
        settingsRequestBuilder.addLocationRequest(request)
        var status = LocationAvailabilityStatus.UNAVAILABLE
        try {
            awaitLocationSettings(context, settingsRequestBuilder.build())
            status = LocationAvailabilityStatus.AVAILABLE
            // A success clears any earlier resolution, so resolveAvailability has nothing left to
            // show.
            resolvableException = null
        } catch (e: RuntimeExecutionException) {
            // await may wrap the API failure; only a resolvable cause is kept, and any other cause
            // gives UNAVAILABLE.
            val exception = e.cause as? ResolvableApiException
            resolvableException = exception
            status = statusFor(exception)
        } catch (e: ResolvableApiException) {
            resolvableException = e
            status = statusFor(e)
        } catch (e: Exception) {
            // Keep the status determined so far.
        }
        return status
    }

    /**
     * Updates whether the device can currently provide a location, falling back to the GPS hardware check.
     */
    internal suspend fun updateHasLocation(context: Context) {
        try {
            val builder = LocationSettingsRequest.Builder()
            // An empty settings request asks only for the current device state, without any
            // accuracy requirement.
            val locationSettingsStates = awaitLocationSettings(context, builder.build()).locationSettingsStates
            hasLocation = locationSettingsStates != null && locationSettingsStates.isLocationUsable
        } catch (e: RuntimeExecutionException) {
            // Keep the current value.
        } catch (e: ResolvableApiException) {
            // Keep the current value.
        } catch (e: ApiException) {
            // ResolvableApiException is caught above, so only other API failures reach this GPS
            // hardware fallback.
            hasLocation = context.hasGps()
        }
    }

    /**
     * Figure out what's available in a suspend function.
     */
    private suspend fun awaitLocationSettings(
        context: Context,
        request: LocationSettingsRequest
    ): LocationSettingsResponse {
        val client = LocationServices.getSettingsClient(context)
        return client.checkLocationSettings(request).await()
    }

    /**
     * Analyzes an exception and returns the active status associated with it.
     *
     * @param inException The exception to analyze.
     */
    private fun statusFor(inException: ResolvableApiException?): LocationAvailabilityStatus {
        return when {
            // There is no resolvable exception, so nothing can be done.
            inException == null -> {
                LocationAvailabilityStatus.UNAVAILABLE
            }

            // If resolution is required but the device can still provide a location, the services
            // are treated as available.
            inException.statusCode == 6 && hasLocation -> {
                LocationAvailabilityStatus.AVAILABLE
            }

            // Otherwise, the location services are unavailable but the exception is resolvable.
            inException.statusCode == 6 -> {
                LocationAvailabilityStatus.RESOLVABLE
            }

            // Otherwise, the location services are unavailable.
            else -> {
                LocationAvailabilityStatus.UNAVAILABLE
            }
        }
    }

    /**
     * Allows the user to attempt to make a resolvable location services exception resolved.
     *
     * @param activity The `Activity` instance to use to show the exception's resolution mechanism.
     */
    fun resolveAvailability(activity: Activity) {
        this.resolvableException?.let { inException ->
            activity.runOnUiThread { inException.startResolutionForResult(activity, 1) }
        }
    }
}
