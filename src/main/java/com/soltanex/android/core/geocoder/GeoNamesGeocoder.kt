package com.soltanex.android.core.geocoder

import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.location.GeocoderLocation
import com.soltanex.android.utils.extensions.isNullOrEmpty
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale
import okhttp3.OkHttpClient
import okhttp3.Request
import org.json.JSONException
import org.json.JSONObject

/**
 * Geographic lookup utility.
 */
class GeoNamesGeocoder : BaseGeocoder() {
    /**
     * Username and token used for calls to GeoNames.
     */
    private val username = "YOUR_GEONAMES_USERNAME"
    private val token = "YOUR_GEONAMES_TOKEN"

    /**
     * Creates a new instance.
     */
    init {
        // Both coordinates at Double.MAX_VALUE mark that no reverse-lookup position is stored;
        // doLookup resets to this marker before each forward search.
        this.mGpsPosition = LatLng(Double.MAX_VALUE, Double.MAX_VALUE)
    }

    /**
     * Looks up locations matching the provided search criteria.
     *
     * @param inHttpClient The `OkHttpClient` instance the function should use.
     * @param inLocationName The location name to search.
     * @param inCallback The callback to invoke once results are received.
     */
    fun doLookup(
        inHttpClient: OkHttpClient, inLocationName: String,
        inCallback: GeocoderCallback
    ) {
        var url: String?
        // Clear the GPS position.
        mGpsPosition = LatLng(Double.MAX_VALUE, Double.MAX_VALUE)

        // Create a URL from the provided location name.
        try {
            // Trimming drops every character at or below a space, which includes control
            // characters as well as whitespace, before the code checks run on the name.
            val trimmedName = inLocationName.trim { it <= ' ' }
            val encodedName = URLEncoder.encode(trimmedName, "UTF-8")
            // Postal codes are checked first, then airport codes, so a string matching both is
            // searched as a postal code. Only the free-text branch restricts results to the listed
            // countries.
            url = if (isPostalCode(trimmedName)) {
                String.format(
                    "https://ws.geonames.net/postalCodeSearchJSON" +
                            "?maxRows=20" +
                            "&country=US&country=CA&country=PR&country=VI&country=GU&country=AW&country=BM" +
                            "&featureClass=P" +
                            "&placename=%s" +
                            "&username=%s" +
                            "&token=%s",

                    encodedName, this.username, token
                )
            } else if (isAirportCode(trimmedName)) {
                String.format(
                    "https://ws.geonames.net/searchJSON?maxRows=20" +
                            "&name_equals=%s" +
                            "&featureCode=AIRP" +
                            "&username=%s&token=%s" +
                            "&style=FULL",
                    encodedName, this.username, token
                )
            } else {
                String.format(
                    "https://ws.geonames.net/searchJSON?maxRows=20" +
                            "&q=%s" +
                            "&country=US&country=CA&country=PR&country=VI&country=GU&country=AW&country=BM" +
                            "&featureClass=P" +
                            "&username=%s&token=%s" +
                            "&style=FULL",
                    encodedName, this.username, token
                )
            }
        } catch (inKnown: UnsupportedEncodingException) {
            // When the encoding fails, url stays null and no request is made, so the callback is
            // never invoked.
            url = null
        }
        if (url != null) {
            super.doLookup(inHttpClient, Request.Builder().url(url).build(), inCallback)
        }
    }

    /**
     * Looks up a location name matching the provided geographic centroid.
     *
     * @param inHttpClient The `OkHttpClient` instance the function should use.
     * @param inPosition The `LatLng` instance containing the lookup position.
     * @param inCallback The callback to invoke once results are received.
     */
    fun doReverseLookup(
        inHttpClient: OkHttpClient,
        inPosition: LatLng,
        inCallback: GeocoderCallback
    ) {
        // Save the position.
        this.mGpsPosition = inPosition

        // Create the URL.
        val url = String.format(
            Locale.US,
            "https://ws.geonames.net/findNearbyPostalCodesJSON" +
                    "?maxRows=1" +
                    "&lat=%f" +
                    "&lng=%f" +
                    "&username=%s" +
                    "&token=%s",
            inPosition.latitude,
            inPosition.longitude,
            this.username,
            token
        )

        // Attempt the lookup.
        super.doLookup(inHttpClient, Request.Builder().url(url).build(), inCallback)
    }

    /**
     * Called with the content of the returned response.
     *
     * @param inResponse The response's returned content.
     */
    override fun parseResponse(inResponse: Any?): List<GeocoderLocation> {
        // Parse the response.
        var jsonResponse: JSONObject

        // Don't run if the server didn't respond.
        if (inResponse == null) {
            return emptyList()
        }

        // Attempt to parse the response into a JSON object.
        try {
            // A response that is not a String throws ClassCastException here, which this catch
            // does not handle.
            jsonResponse = JSONObject(inResponse as String)
        } catch (inKnown: JSONException) {
            return emptyList()
        }

        // Get the location array.
        var locations = jsonResponse.optJSONArray("geonames")
        // Name searches return "geonames", while postal searches return "postalCodes"; whichever
        // key is present supplies the list.
        if (locations == null) {
            locations = jsonResponse.optJSONArray("postalCodes")
        }
        if (locations == null) {
            return emptyList()
        }

        // Create a place to store the locations.
        val returnedLocations = ArrayList<GeocoderLocation>(locations.length())

        // Walk the array of returned locations.
        val filterPopulation = locations.length() > 1
        for (ii in 0 until locations.length()) {
            try {
                // Get the next location and convert it.
                val nextLocation: JSONObject = locations.getJSONObject(ii)
                // A malformed entry is skipped; any JSONException raised while reading one stops
                // the walk, keeping the entries gathered so far.
                val newLocation: GeocoderLocation = parseLocation(nextLocation, filterPopulation) ?: continue

                // If this is the first location returned and a usable position was stored,
                // set its position to the stored value.
                val gpsPosition = mGpsPosition
                if (gpsPosition != null && ii == 0) {
                    val nextLat = gpsPosition.latitude
                    // A stored latitude of exactly 90 or -90 is not copied onto the first result.
                    // The MAX_VALUE marker set by doLookup is also excluded by this check.
                    if (nextLat != 90.0 && nextLat != -90.0 && nextLat != Double.MAX_VALUE) {
                        newLocation.latLng = gpsPosition
                    }
                }

                // Save the new location.
                returnedLocations.add(newLocation)
            } catch (inKnown: JSONException) {
                break
            }
        }

        // Return the locations.
        return returnedLocations
    }

    companion object {
        /**
         * Converts a single returned location, or returns `null` if it should be skipped.
         */
        fun parseLocation(inLocationData: JSONObject, filterPopulation: Boolean): GeocoderLocation? {
            val localLocation: GeocoderLocation =
                GeocoderLocation(LatLng(inLocationData.optString("lat").toDouble(), inLocationData.optString("lng").toDouble()))
            try {
                // Attempt to extract the location's name.
                val name =
                    if (inLocationData.optString("toponymName").isNullOrEmpty()) {
                        if (inLocationData.optString("name").isNullOrEmpty())
                            inLocationData.optString("placeName")
                        else
                            inLocationData.optString("name")
                    } else {
                        inLocationData.optString("toponymName")
                    }

                if (name.isNullOrEmpty()) {
                    return null
                }

                // Filter by population if enabled and there is more than one place.
                if (filterPopulation) {
                    val fcodeName = inLocationData.optString("fcodeName")
                    if (fcodeName != "airport") {
                        // Filter the list of returned locations to ensure that no place with a 0 population gets
                        // included in the result.  The only exception is airports, as they do not have population,
                        // but are valid.
                        val population = inLocationData.optString("population")
                        if (!population.isNullOrEmpty()) {
                            // A non-numeric population throws NumberFormatException, which the
                            // JSONException catch does not handle.
                            val populationValue = population.toInt()
                            if (populationValue < 1) {
                                return null
                            }
                        }
                    }
                }

                // Build the location's display name from its state or country.
                val countryCode = inLocationData.optString("countryCode")
                run {
                    if (countryCode == "US") {
                        // Extract the US state.
                        val administrativeArea = inLocationData.optString("adminCode1")
                        // US places are named by state code, for example "Omaha, NE"; everywhere
                        // else uses the country name.
                        localLocation.name = String.format("%s, %s", name, administrativeArea)
                    } else {
                        // Extract the country, falling back to the name for the country code.
                        var countryName: String? = inLocationData.optString("countryName")
                        if (countryName.isNullOrEmpty()) {
                            countryName = BaseGeocoder.countryNameForCode(countryCode)
                        }

                        if (!countryName.isNullOrEmpty()) {
                            localLocation.name = String.format("%s, %s", name, countryName)
                        } else {
                            // When no country name is available, the raw code is used, for example
                            // "Toronto, CA".
                            localLocation.name = String.format("%s, %s", name, countryCode)
                        }
                    }
                }

                // Attempt to extract the location's postal code.
                val postalCode = inLocationData.optString("postalCode")
                if (postalCode.isNullOrEmpty()) {
                    // Check the alternate names to see if we can find a post code mixed-in.
                    val nameArray = inLocationData.optJSONArray("alternateNames")
                    if (nameArray != null) {
                        // When several alternate names carry lang "post", the last one wins.
                        for (cc in 0 until nameArray.length()) {
                            // Extract the location from the array.
                            val nextName = nameArray.getJSONObject(cc)

                            // Is this the postcode?
                            if (nextName.getString("lang") == "post") {
                                // Update the postal code.
                                localLocation.zipCode = nextName.getString("name")
                            }
                        }
                    }
                } else {
                    // Update the postal code.
                    localLocation.zipCode = inLocationData.getString("postalCode")
                }
            } catch (e: JSONException) {
                // Keep whatever was parsed; the name check below decides the result.
            }

            // Return the location.
            return if (localLocation.name.isEmpty()) {
                null
            } else {
                localLocation
            }
        }
    }
}
