/*
 * Stores a GeoRSS latitude and longitude, both starting at TileHelper.INVALID_COORD, and the
 * second constructor lets AtomEntry duplicate the point.
 */
package com.soltanex.android.location.feeds.model.atom

import com.soltanex.android.location.TileHelper

class AtomEntryGeoRssPoint {

    var mLatitude = TileHelper.INVALID_COORD

    var mLongitude = TileHelper.INVALID_COORD

    constructor()

    constructor(inPoint: AtomEntryGeoRssPoint) {
        this.mLatitude = inPoint.mLatitude
        this.mLongitude = inPoint.mLongitude
    }

}
