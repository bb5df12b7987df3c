/*
 * Keeps lightning strike feeds in step with the map tiles on screen and hands their strikes to a
 * clusterer for drawing. setClusterer must run first, because setEnabled does nothing until an
 * overlay reference exists. Enabling loads the current camera view, observes the overlay and
 * registers on the event bus. Camera moves open or refresh one LightningTileFeed per visible tile,
 * and finished feeds arrive through onEvent. The feeds map is the shared state: purgeMemory trims
 * it to the visible tiles, and disabling cancels and empties it.
 */
package com.soltanex.android.location.maps.lightning

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.location.feeds.events.EventLightningTileFeedUpdated
import com.soltanex.android.location.feeds.location.LightningTileFeed
import com.soltanex.android.location.maps.bing.BingQuadLevel
import com.soltanex.android.location.maps.bing.BingQuadTile
import com.soltanex.android.location.maps.bing.BingQuadZoomTile
import com.soltanex.android.maps.SwarmOverlay
import com.soltanex.android.maps.one_tile.OneTileOverlay
import com.soltanex.android.utils.helpers.DateHelper
import com.google.android.gms.maps.model.CameraPosition
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.lang.ref.WeakReference
import java.util.GregorianCalendar
import java.util.Observable
import java.util.Observer

class LightningController : Observer {

    companion object

    private var overlayRef: WeakReference<OneTileOverlay>? = null

    private var clusterer: LightningStrikeClustererInterface? = null

    private var enabled = false

    // keep track of open feeds
    private val feeds: HashMap<BingQuadZoomTile, LightningTileFeed> = HashMap()

    /**
     * Cancels each feed before emptying the map; this runs when lightning is disabled.
     */
    private fun clearFeeds() {
        feeds.values.forEach {
            it.cancel()
        }
        feeds.clear()
    }

    /**
     * Returns null when the overlay has been garbage collected and an empty list when it has no
     * map. Otherwise it lists every tile in the rectangle spanned by the southwest and northeast
     * corner tiles at the floored zoom, so zoom 7.6 uses level 7.
     */
    private fun visibleTiles(): ArrayList<BingQuadZoomTile>? {
        val overlay = overlayRef?.get() ?: return null
        val retVal = ArrayList<BingQuadZoomTile>()

        val map = overlay.map ?: return retVal

        // get visible map region
        val visibleRegion = map.projection.visibleRegion
        val bounds = visibleRegion.latLngBounds
        val zoom = Math.floor(overlay.zoomLevel.toDouble())
        val level = BingQuadLevel.make(zoom)

        val southWest = BingQuadTile.quadTileForCoordinate(bounds.southwest, level)
        val northEast = BingQuadTile.quadTileForCoordinate(bounds.northeast, level)

        var x = southWest.x
        var y: Int

        // Columns run west to east, and rows run from the northeast tile's y to the southwest
        // tile's y, so tile y grows southward. If southWest.x exceeds northEast.x, no tiles are
        // listed.
        while (x <= northEast.x) {
            y = northEast.y
            while (y <= southWest.y) {
                val tile = BingQuadTile.make(x, y)
                retVal.add(BingQuadZoomTile.make(tile, level))
                y++
            }
            x++
        }

        return retVal
    }

    fun cameraChangedTo(inPosition: CameraPosition) {
        if (!enabled) return

        clusterer?.cameraChangedTo(inPosition)

        // create feeds for visible tiles if needed
        visibleTiles()?.forEach {
            // Visible tiles are new objects on each call and define no equals, so a tracked feed is
            // matched by tile position and level.
            var feed = feeds.entries.firstOrNull { entry -> BingQuadZoomTile.zoomTileEqualToTile(entry.key, it) }?.value
            if (feed == null) {
                feed = LightningTileFeed()
                feed.limit = 100
                feed.quadZoomTile = it
                feeds[it] = feed
            }

            // A feed is refreshed if it was never updated (time 0) or its last update is more than
            // 60 seconds old. A feed updated 45 s ago is left alone; one updated 61 s ago is
            // refreshed.
            val now = DateHelper.currentTimeMillis()
            val lastUpdated = feed.lastUpdated.timeInMillis()
            val needsUpdate = lastUpdated == 0L || DateHelper.timeIntervalSinceDate(now, lastUpdated) > DateHelper.MILLIS_PER_SECOND * 60
            if (needsUpdate) {
                feed.refresh(true)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Suppress("unused")
    fun onEvent(inEvent: EventLightningTileFeedUpdated) {
        val tile = inEvent.feed().tile
        // Results for tiles no longer tracked, such as those dropped by purgeMemory, are ignored.
        if (!feeds.containsKey(tile)) return

        // A feed with null strikes leaves the clusterer's current strikes unchanged.
        val strikes = inEvent.feed().strikes
        if (strikes != null) {
            clusterer?.setStrikes(strikes)
        }
    }

    fun purgeMemory() {
        val visible = visibleTiles()

        // drop any feeds that aren't visible
        val feedKeys = HashSet<BingQuadZoomTile>(feeds.keys)
        visible?.let { visibleList ->
            feedKeys.forEach { tileKey ->
                var matches = false
                visibleList.forEach {
                    if (BingQuadZoomTile.zoomTileEqualToTile(tileKey, it)) matches = true
                }
                val cancel = !matches
                if (cancel) feeds.remove(tileKey)?.cancel()
            }
        }

        clusterer?.purgeMemory()
    }

    /**
     * Does nothing unless the overlay exists and already has a map. It stops observing any
     * previous overlay but does not observe the new one; setEnabled(true) adds that observer.
     */
    fun setClusterer(inClusterer: LightningStrikeClustererInterface, inSwarmOverlay: OneTileOverlay?) {
        val overlay = inSwarmOverlay ?: return
        val map = overlay.map ?: return

        overlayRef?.get()?.deleteObserver(this)
        overlayRef = WeakReference(overlay)
        clusterer = inClusterer
        clusterer?.setMap(map)
        clusterer?.setLimit(100)
    }

    fun setEnabled(inEnabled: Boolean) {
        val ref = overlayRef ?: return
        // enabled is set before cameraChangedTo runs, because that method returns early while
        // disabled.
        enabled = inEnabled
        val overlay = ref.get()

        if (inEnabled) {
            if (overlay != null) {
                val map = overlay.map
                if (map != null) {
                    val pos = map.cameraPosition
                    cameraChangedTo(pos)
                    overlay.addObserver(this)
                }
            }
            EventBusHelper.register(this)
        } else {
            overlay?.deleteObserver(this)
            clearFeeds()
            clusterer?.removeStrikes()
            EventBusHelper.unregister(this)
        }
    }

    fun setExpireInterval(inMinutes: Int) {}

    fun setStrikeIconResId(inDrawableResId: Int) {
        LightningMarker.setStrikeIconResId(inDrawableResId)
    }

    fun shutdown() {}

    /**
     * Only SwarmOverlay notifications are handled. Their data must be a GregorianCalendar frame
     * time or the cast throws, and the clusterer also gets the overlay's animating flag.
     */
    override fun update(inObservable: Observable, inData: Any) {
        if (!enabled) return

        when (inObservable) {
            is SwarmOverlay -> {
                val timestamp = inData as GregorianCalendar
                clusterer?.updateFrameTime(timestamp, inObservable.animating)
            }
        }
    }
}
