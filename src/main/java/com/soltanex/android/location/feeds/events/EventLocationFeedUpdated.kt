/*
 * Base of the tile-scoped feed events, holding the LocationFeed and an optional tile string.
 */
package com.soltanex.android.location.feeds.events

import com.soltanex.android.location.feeds.location.LocationFeed

abstract class EventLocationFeedUpdated(
    var mFeed: LocationFeed,
    var mTile: String?
) {
    /**
     * A null tile never matches, even against an empty string.
     */
    fun isForTile(inTile: String): Boolean {
        val tile = mTile
        return tile != null && tile == inTile
    }

    fun tile(): String? {
        return mTile
    }
}
