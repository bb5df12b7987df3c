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
    private val timeZone: TimeZone?

    init {
        val elementMap = MegaFeed.mapByRemovingMissingData(inMap)
        val lat = doubleForKey(elementMap, "lat")
        val lon = doubleForKey(elementMap, "lon")
        // A coordinate is built only when both lat and lon are present, so one without the other
        // leaves location() null.
        if( lat != null && lon != null) {
            this.latLng =  LatLng(lat, lon)
        }
        this.cityName = stringForKey(elementMap, "city")
        this.timeZoneId =  stringForKey(elementMap, "timezone")
        this.regionName = stringForKey(elementMap, "region")
        this.countryName = stringForKey(elementMap, "country")
        this.zipCode = stringForKey(elementMap, "zipcode")
        // A zone is built only when the feed names one, so systemTimeZone() returns null when
        // timezone is missing.
        this.timeZone =  timeZoneId?.let{ TimeZone(timeZoneId) }
    }

    public fun city(): String? = cityName

    public fun country(): String? = countryName

    public fun location(): LatLng? = latLng

    public fun region(): String? = regionName

    public fun systemTimeZone(): java.util.TimeZone? = timeZone?.getTimeZone()

    public fun timeZoneName(): String? = timeZoneId

    public fun zip(): String? = zipCode

}
