package com.soltanex.android.core.location

import com.soltanex.android.core.extras.LatLng

/**
 * Geocoder Location View Model
 */
class GeocoderLocation(latLng: LatLng) : LocationInterface {
    /**
     * The position can be reassigned after construction, as parseResponse does for the first
     * result.
     */
    override var latLng: LatLng = latLng
    override var name: String = ""
    /**
     * NO_ZIPCODE is a sentinel distinct from null, so callers can tell "never set" from a cleared
     * value.
     */
    var zipCode : String? = NO_ZIPCODE

    /**
     * Creates a new instance containing the provided data.
     *
     * @param inName The location's name.
     * @param inLatLng The location's position.
     */
    constructor(inName: String,  inLatLng: LatLng) : this(inLatLng) {
        this.name = inName
    }

    /**
     * These values are fixed on first read. A later change to latLng is not reflected once either
     * one has been accessed.
     */
    override val latitude: Double by lazy { this.latLng.latitude }
    override val longitude: Double by lazy { this.latLng.longitude }

    companion object {
        /**
         * The location did not respond with a zip code.
         */
        const val NO_ZIPCODE = "noZipCode"

        /**
         * Formats used to create the location name.
         */
        const val GEOCODE_FORMAT_NOZIP = "%s, %s"
        const val GEOCODE_FORMAT_WITHZIP = "%s, %s (%s)"
    }
}
