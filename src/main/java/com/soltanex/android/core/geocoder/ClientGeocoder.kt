package com.soltanex.android.core.geocoder

import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import com.soltanex.android.core.R
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.location.GeocoderLocation
import com.soltanex.android.utils.extensions.performInBackground
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import java.io.IOException
import java.util.ArrayList
import java.util.Locale

@Suppress("unused")
class ClientGeocoder(inContext: Context): BaseGeocoder() {

    /**
     * Uses the device's on-board Geocoder in the default locale, with no HTTP client.
     */
    private val geocoder = Geocoder(inContext, Locale.getDefault())

    /**
     * Geocoding using client's android locale. uses onboard computational power to return a list of locations.
     *
     * @param inSearchString - the location to query by.
     * @param inCallback - completion callback.
     */
    fun doLookup(inSearchString: String,
                 inCallback: GeocoderCallback) {

        // On rejection, onFailure has already been called on the caller's thread.
        if (rejectInvalidInput(inSearchString, inCallback)) return

        // perform geocoding on a background thread
        performInBackground { ->
            inSearchString?.let { query ->
                val results = try { geocoder.getFromLocationName(query, 20) } catch (e: IOException) { null }
                results?.let locations@ { addresses ->
                    val locations = parseResponse(addresses as? ArrayList<Address>)

                    // return resolved location
                    // on client's main thread
                    DispatchHelper.performInForeground {
                        // Here this is the ClientGeocoder, because lambdas do not rebind this.
                        inCallback.onSuccess(this, locations)
                    }

                    return@locations

                } ?: run {
                    // The failure message for a forward lookup is the reverse-lookup failure
                    // string.
                    DispatchHelper.performInForeground {
                        val msg = ResourceHelper.getStringById(R.string.geocodeReverseFailed)
                        inCallback.onFailure(this, msg.orEmpty())
                    }
                }
            }
        }
    }

    /**
     * reverse geocoding using client's android locale. uses onboard computational power
     * to return a list of locations.
     *
     * @param inPosition - the location to query by
     * @param inCallback - completion callback
     */
    fun doReverseLookup(inPosition: Location, inCallback: GeocoderCallback) {

        if (rejectInvalidInput(inPosition, inCallback)) return

        // perform reverse geocoding on a background thread
        performInBackground { ->
            val results = try { geocoder.getFromLocation(inPosition.latitude, inPosition.longitude, 20) } catch (e: IOException) { null }
            results?.let { addresses ->
                val locations = parseResponse(addresses as? ArrayList<Address>)

                // return resolved name
                // on client's main thread
                DispatchHelper.performInForeground { ->
                    inCallback.onSuccess(this, locations)
                }
            } ?: run {
                DispatchHelper.performInForeground { ->
                    val msg = ResourceHelper.getStringById(R.string.geocodeReverseFailed)
                    inCallback.onFailure(this, msg.orEmpty())
                }
            }
        }
    }

    private fun rejectInvalidInput(inInput: Any?, inCallback: GeocoderCallback?): Boolean {
        var failure: String? = null

        if (!Geocoder.isPresent()) {
            failure = ResourceHelper.getStringById(R.string.geocodeNoService)
        }

        // Bad input is checked last, so its message wins when the service is also missing.
        if (inInput == null) {
            failure = ResourceHelper.getStringById(R.string.geocodeBadInput)
        }

        val result = (failure != null)
        if (inCallback != null && result) {
            inCallback.onFailure(this, failure.orEmpty())
        }

        return result
    }

    override fun parseResponse(response: Any?):List<GeocoderLocation> =
        response?.let {
            // The response must be an ArrayList of Address, or the cast throws.
            val addresses = response as ArrayList<Address>
            val locations = arrayListOf<GeocoderLocation>()

            for (address in addresses) {
                // get the locality and admin area
                locationNameFromAddress(address)?.let location@{ name ->
                    // Construct a GeocoderLocation object from the address
                    val location = LatLng(address.latitude, address.longitude)
                    GeocoderLocation(name, location).let { resource ->
                        address.postalCode?.let { postalCode ->
                            resource.zipCode = postalCode
                        }

                        // add the location to the address array
                        locations.add(resource)
                    }
                }
            }

            locations

        } ?: arrayListOf()

    companion object
}
