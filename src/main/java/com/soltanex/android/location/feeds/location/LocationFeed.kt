package com.soltanex.android.location.feeds.location

import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.TileHelper
import com.soltanex.android.location.feeds.Feed

/**
 * A feed for one place: keeps the location it is requested for and the tile that location falls
 * in, which update events are keyed by.
 */
abstract class LocationFeed(inLocation: LatLng) : Feed() {

    var mLocation: LatLng? = inLocation

    /**
     * Worked out once here; only setLocation or setTile changes it.
     */
    private var mTile: String? = TileHelper.getTileForLocation(inLocation)

    fun tile(): String? = mTile

    /**
     * mLocation is left alone, so the tile and the location can disagree until the next
     * setLocation.
     */
    fun setTile(inTile: String) {
        mTile = inTile
    }

    /**
     * Moves the feed; the tile follows the new location.
     */
    open fun setLocation(inLocation: LatLng) {
        mLocation = inLocation
        mTile = TileHelper.getTileForLocation(inLocation)
    }
}
