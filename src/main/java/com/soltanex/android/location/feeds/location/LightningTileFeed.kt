/*
 * Turns a quad tile and a limit into the lightning request, then parses the response bytes into
 * strikes and posts an update event. When no tile is set, requestUrlString and requestParameters
 * both return null.
 */
package com.soltanex.android.location.feeds.location

import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.location.feeds.Feed
import com.soltanex.android.location.feeds.events.EventLightningTileFeedUpdated
import com.soltanex.android.location.maps.bing.BingQuadKey
import com.soltanex.android.location.maps.bing.BingQuadZoomTile
import com.soltanex.android.location.maps.lightning.LightningStrike
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.toJsonObject
import java.util.Locale

/**
 * Recent lightning strikes inside one map quad tile, read as GeoJSON features.
 */
class LightningTileFeed : Feed() {

    /**
     * Sent as LIMIT; stays 0 unless the caller sets it.
     */
    var limit = 0
    internal var quadZoomTile: BingQuadZoomTile? = null

    internal val tile: BingQuadZoomTile?
        get() = quadZoomTile

    var strikes: Set<LightningStrike>? = null
        private set

    override fun requestUrlString(): String? = if (quadZoomTile != null) REQUEST_URL else null

    override fun requestParameters(): Map<String, String>? {
        // The tile and zoom level are encoded as a quad key string.
        val zoomTile = quadZoomTile ?: return null
        return hashMapOf(
            "QUADKEY" to BingQuadKey.quadKeyFromTile(zoomTile.tile, zoomTile.level).toString(),
            "LIMIT" to limit.toString()
        )
    }

    override fun parseObject(inData: Any?, inError: String?) {
        // Errors and empty responses keep the previous strikes and post no event.
        if (inError != null || inData == null) return

        val features = (inData as ByteArray).toJsonObject().arrayForKey("features") ?: return
        val formatter = DateFormatter("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.TimeZone.getTimeZone("UTC"), Locale.US)
        // Entries that are not JSON objects are skipped, and the new set replaces the old one.
        strikes = features.mapNotNull { if (it.isJsonObject) LightningStrike(it.asJsonObject, formatter) else null }.toSet()

        EventLightningTileFeedUpdated.postEvent(this)
    }

    companion object {
        private const val REQUEST_URL = "https://weather.example/feeds/mobile/lightning"
    }
}
