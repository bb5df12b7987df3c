package com.soltanex.android.location.feeds.model.social

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.extras.LatLng

/**
 *  The StormReport model
 */
@Suppress("MemberVisibilityCanBePrivate")
class StormReportModel(
    val identifier: Int,
    latitude: Double,
    longitude: Double
) {
    /**
     * The location of the observation
     */
    var location: LatLng = LatLng(latitude, longitude)

    /**
     * The latitude of the observation
     */
    val latitude: Double
        get() = location.latitude

    /**
     * The longitude of the observation
     */
    val longitude: Double
        get() = location.longitude

    /**
     * The date of the observation
     */
    var date: Date? = null

    /**
     * The magnitude of the observation
     */
    var magnitude: Double? = null

    /**
     * flag indicating if the report is an actual measured event or just an anecdotal report
     */
    var measured: Boolean? = null

    /**
     * The site
     */
    var site: String? = null

    /**
     * The string event type
     */
    var event: String? = null

    /**
     * The location name
     */
    var locationName: String? = null

    /**
     * The county
     */
    var county: String? = null

    /**
     * The state
     */
    var state: String? = null

    /**
     * The units
     */
    var units: String? = null

    /**
     * The source
     */
    var source: String? = null

    /**
     * Any comments for the observation
     */
    var comments: String? = null

    /**
     * Compares two StormReportModels for equality
     *
     * @param other the other object to check equality against
     * @return `true` if the objects are equal, `false` otherwise
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as StormReportModel

        // Every property takes part in equality, so two reports with the same identifier but
        // different details are not equal.
        if (identifier != other.identifier) return false
        if (comments != other.comments) return false
        if (county != other.county) return false
        if (date != other.date) return false
        if (event != other.event) return false
        if (location != other.location) return false
        if (locationName != other.locationName) return false
        if (magnitude != other.magnitude) return false
        if (measured != other.measured) return false
        if (site != other.site) return false
        if (source != other.source) return false
        if (state != other.state) return false
        if (units != other.units) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same properties as equals, folded with the usual 31 multiplier; a null property
        // adds 0, so equal reports always hash alike.
        var result = identifier
        // location is never null here, so its hash is taken directly unlike the nullable fields
        // below.
        result = 31 * result + location.hashCode()
        result = 31 * result + (date?.hashCode() ?: 0)
        result = 31 * result + (magnitude?.hashCode() ?: 0)
        result = 31 * result + (measured?.hashCode() ?: 0)
        result = 31 * result + (site?.hashCode() ?: 0)
        result = 31 * result + (event?.hashCode() ?: 0)
        result = 31 * result + (locationName?.hashCode() ?: 0)
        result = 31 * result + (county?.hashCode() ?: 0)
        result = 31 * result + (state?.hashCode() ?: 0)
        result = 31 * result + (units?.hashCode() ?: 0)
        result = 31 * result + (source?.hashCode() ?: 0)
        result = 31 * result + (comments?.hashCode() ?: 0)
        return result
    }

}
