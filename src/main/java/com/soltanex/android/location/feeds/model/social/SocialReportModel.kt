/*
 * Holds one social report as a set of mutable, mostly nullable fields. Latitude and longitude are
 * not stored separately; they are read through the optional location.
 */
package com.soltanex.android.location.feeds.model.social

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.extras.LatLng

class SocialReportModel {
    /**
     * Starts at 0 and can only be changed through setIdentifier, so a report that never received
     * an identifier keeps 0.
     */
    var identifier: Int = 0
        private set

    var location: LatLng? = null
    var date: Date? = null

    var magnitude: Double? = null
    var measured: Boolean? = null
    var site: String? = null
    var event: String? = null

    var locationName: String? = null
    var county: String? = null
    var state: String? = null

    var units: String? = null
    var source: String? = null
    var comments: String? = null

    val latitude: Double?
        get() = location?.latitude

    val longitude: Double?
        get() = location?.longitude

    // A null identifier leaves the current value unchanged
    fun setIdentifier(inIdentifier: Int?) {
        if (inIdentifier != null) {
            identifier = inIdentifier
        }
    }
}
