/*
 * Reads a place's coordinates, names, postal code and time zone identifier out of a feed map once,
 * and exposes each one through a read-only getter.
 */
package com.soltanex.android.location.feeds.model.megafeed

import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.feeds.location.MegaFeed
import com.soltanex.android.utils.extensions.doubleForKey
import com.soltanex.android.utils.extensions.stringForKey

/**
 * Convenience class for accessing commonly used location info
 **/
public class LocationProperties(inMap: HashMap<String, Any>) {

    private val cityName: String?
    private val timeZoneId: String?
    private val regionName: String?
    private val countryName: String?
    private val zipCode: String?
    private var latLng: LatLng? = null
    /**
     * Wrapper built from timeZoneId; systemTimeZone() returns its java.util.TimeZone, and both are
     * null when the timezone key is absent.
     */
    private val timeZone: TimeZone?

    init {
        val elementMap = MegaFeed.mapByRemovingMissingData(inMap)
        val lat = elementMap.doubleForKey("lat")
        val lon = elementMap.doubleForKey("lon")
        // A LatLng is created only when both lat and lon are present; if either is missing,
        // location() returns null.
        if( lat != null && lon != null) {
            this.latLng =  LatLng(lat, lon)
        }
        this.cityName = elementMap.stringForKey("city")
        this.timeZoneId =  elementMap.stringForKey("timezone")
        this.regionName = elementMap.stringForKey("region")
        this.countryName = elementMap.stringForKey("country")
        this.zipCode = elementMap.stringForKey("zipcode")
        this.timeZone =  timeZoneId?.let{ TimeZone(timeZoneId) }
    }

    public fun city(): String? = cityName

    public fun country(): String? = countryName

    public fun location(): LatLng? = latLng

    public fun region(): String? = regionName

    public fun systemTimeZone(): java.util.TimeZone? = timeZone?.timeZone

    public fun timeZoneName(): String? = timeZoneId

    public fun zip(): String? = zipCode

}
