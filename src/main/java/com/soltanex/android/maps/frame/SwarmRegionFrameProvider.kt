package com.soltanex.android.maps.frame

import android.graphics.Bitmap
import android.os.Handler
import com.soltanex.android.maps.SwarmManager
import com.soltanex.android.maps.tile.SwarmTile
import com.soltanex.android.maps.tile.SwarmTilePath
import com.soltanex.android.maps.tile.SwarmTileRequest
import com.soltanex.android.maps.tile.SwarmTileServer
import com.soltanex.android.maps.utils.SwarmHelper
import com.soltanex.android.maps.utils.SwarmLayer
import com.soltanex.android.maps.utils.SwarmTileSet
import com.soltanex.android.utils.extensions.splitToArray
import com.google.android.gms.maps.GoogleMap
import java.net.URL
import java.util.ArrayList
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * A frame provider supporting multiple region layers in a single layer request.
 */
class SwarmRegionFrameProvider(map: GoogleMap, swarmLayer: SwarmLayer, numRequestedFrames: Int):
    SwarmFrameProvider(map, swarmLayer) {

    val frameKeys: ArrayList<String>
    var layerEntries: List<SwarmLayerMapping> = emptyList()
    var regionFrameTimes:List<String> = emptyList()

    companion object {
        const val DEFAULT_INDEX = 0
    }
    init {
        // Parse the frame times of each layer into dates, in reverse order.
        val layerNames = swarmLayer.frameTimes?.layers() ?: emptyList()
        val allFrameTimes = layerNames.mapNotNull { layerName ->
            swarmLayer.frameTimes?.layerTimes(layerName)?.mapNotNull {frameTime ->
                SwarmHelper.dateFromTimestamp(frameTime)
            }?.reversed()?.let { entry ->
                layerName to entry
            }
        }.toMap()

        val allRegionLayers = swarmLayer.activeRegions.map { region -> region.layer }.distinct()

        // The base layer's frame dates, back in their original order.
        val baseTimestamps = allFrameTimes[swarmLayer.baseLayer]?.reversed() ?: emptyList()
        // The first of the last requested frames on the base layer anchors the frame keys. All regional layers
        // are mapped onto these keys, so a common anchor is needed.
        val baseAnchorDate = (baseTimestamps
            .takeLast(numRequestedFrames)
            .firstOrNull() ?: GregorianCalendar(TimeZone.getTimeZone("UTC"))).let {baseDate ->
            SwarmHelper.timestampFromDate(baseDate)
        }
        // Build the unique timestamps we will use as the frame keys for the layer. This ensures that all frames
        // are unique, as multiple layers may have frames with the same timestamp.
        val frameKeys = (0 until numRequestedFrames).mapTo(ArrayList<String>()) { n -> "$n-$baseAnchorDate" }

        // Build the frame map for each requested layer.
        val layerEntries = allRegionLayers.mapNotNull { layerName ->
            val reqTimes = allFrameTimes[layerName]?.reversed() ?: emptyList()
            val frameTimeDates = reqTimes.takeLast(numRequestedFrames)
            if( frameTimeDates.isEmpty() ) return@mapNotNull null

            // zip stops at the shorter list, so a layer with fewer frames than requested leaves
            // the highest keys unmapped, and those keys fall back to an empty frame time in
            // buildTileRequest.
            val keymap = frameKeys.zip(frameTimeDates.map { SwarmHelper.timestampFromDate(it) }).toMap()
            // For every layer, map each frame of this region layer to the first frame of that layer that is
            // not after it, or to that layer's last frame.
            val regionMap = layerNames.associateWith { timeLayer ->
                val timeList = allFrameTimes[timeLayer] ?: emptyList()
                // timeList is newest first, so firstOrNull finds the latest frame at or before
                // date; with none that early it takes the oldest frame, and with an empty list it
                // keeps date.
                frameTimeDates.associate { date ->
                    val mappedDate = timeList.firstOrNull { e -> e <= date } ?: (
                            timeList.lastOrNull() ?: date)
                    SwarmHelper.timestampFromDate(date) to SwarmHelper.timestampFromDate(mappedDate)
                }
            }
            return@mapNotNull SwarmLayerMapping(layerName, keymap, regionMap)
        }

        // Filter active region layers to only those available (must have at least 1 frame).
        val layerMappings = layerEntries.map { it.baseLayer }
        // Overwrites activeRegions from allRegions, dropping regions whose layer has no frames, so
        // later lookups only see layers with a mapping.
        swarmLayer.activeRegions = swarmLayer.allRegions
            .filter { region -> region.layer in layerMappings }
            .sortedBy { region -> region.worldBounds.area() }
            .reversed()
        this.layerEntries = layerEntries
        // Fall back to the base layer when the region layer has no frames
        if( !layerMappings.contains(swarmLayer.regionLayer)) {
            // Must run before regionFrameTimes is built below, which reads the times of
            // regionLayer.
            swarmLayer.regionLayer = swarmLayer.baseLayer
        }
        // Start at the last frame
        this.currentTimeStamp = frameKeys.last()

        this.frameKeys = frameKeys
        regionFrameTimes = let {
            val keys = if( frameKeys.isEmpty()) null else frameKeys
            // takeLast keeps the newest times, assuming layerTimes are oldest first; the result is
            // sorted so display times run in the same order as the frame keys.
            swarmLayer.frameTimes?.layerTimes(swarmLayer.regionLayer)?.takeLast(keys?.size ?: 0)?.sorted() ?: emptyList()
        }
    }

    /**
     * Builds a tile request from the specified swarm tile, using the specified mappings for timestamp.
     */
    fun buildTileRequest(tile: SwarmTile, frameKey: String): SwarmTileRequest {
        // Find the layer to display for this region
        val bounds = tile.worldBounds
        // activeRegions is sorted largest area first, so the largest intersecting region wins;
        // tiles outside every region use the base layer.
        var layer = swarmLayer.activeRegions.firstOrNull { region ->
            region.worldBounds.intersects( bounds )
        }?.layer ?: swarmLayer.baseLayer

        // Contour layers use the layer params with the base layer replaced by the contour layer.
        if( layer.contains( "lowaltradarcontours" )) {
            // Swaps the base layer name inside the full layer parameter string, so the request
            // keeps the other parameter layers alongside the contour layer.
            layer = swarmLayer.layerParams.replace(swarmLayer.baseLayer, layer)
        }

        val requestedLayers = layer.splitToArray(",")
        // Prefers the mapping for the current region layer and otherwise the first one; with no
        // mapping at all the frame time is empty.
        val requestEntry = this.layerEntries.firstOrNull { it.baseLayer == swarmLayer.regionLayer } ?: this.layerEntries.firstOrNull()
        val mappedFrameTime = requestEntry?.frameKeys?.get(frameKey) ?: ""
        // One frame id per requested layer, joined in the same comma order as the layer list, so
        // each position pairs a layer with its own mapped time.
        val frameId = requestedLayers.joinToString(",") { rLayer ->
            requestEntry?.mappedDates?.get(rLayer)?.get(mappedFrameTime) ?: mappedFrameTime
        }
        val (requestLayers, frame) = layer to frameId
        val styleParams = if( requestLayers.contains( "nalowaltradarcontours" )) swarmLayer.styleParams else ""
        return SwarmTileRequest( tile.path, requestLayers, styleParams, frame )
    }

    /**
     * Constructs an animation sequence to display on the overlay.
     */
    override fun buildAnimationSequence(frameListener: SwarmFrameListener?) {
        listener = frameListener
        // With no listener there is nothing to report to, so no tiles are requested.
        val activeListener = listener ?: return
        activeListener.onImageTimesAvailable(regionFrameTimes.mapNotNull { time ->
            SwarmHelper.dateFromTimestamp(time)
        })
        val tileSet = SwarmTileSet.mapVisibleRectTiles(map)
        southwestTilePath = tileSet.southwestTilePath
        northeastTilePath = tileSet.northeastTilePath
        latLngBounds = tileSet.geoBounds
        // Tile y grows southward, so the southwest tile has the larger y; e.g. x 10..12 and y
        // 20..21 give 3 by 2 tiles.
        numHorizontalTiles = northeastTilePath.x - southwestTilePath.x + 1
        numVerticalTiles = southwestTilePath.y - northeastTilePath.y + 1

        val tiles = arrayListOf<SwarmTileRequest>()
        // Indexes regionFrameTimes by frame key position; it is cut to frameKeys.size, and keys
        // beyond the times of a region layer with fewer times are skipped.
        frameKeys.forEachIndexed { index, frameTime ->
            val displayFrame = regionFrameTimes.getOrNull(index) ?: return@forEachIndexed
            tileSet.tiles.forEach { swarmTile ->
                val request = buildTileRequest(swarmTile, frameTime)
                request.frameTime = displayFrame
                tiles += request
            }
        }

        // Registers as listener before submitting so results of these jobs reach updateOverlay.
        SwarmTileServer.setListener(this)
        SwarmTileServer.submitJobs(tiles)
    }

    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        return URL(buildTileRequest(SwarmTile(SwarmTilePath(x, y, zoom)), currentTimeStamp).url)
    }

    /**
     * Hands the fetched bitmap for the specified frame time to the main thread.
     */
    override fun updateOverlay(bitmap: Bitmap?, timeStamp: String) {
        // Without a listener there is nothing to display, so the bitmap is released.
        if (listener == null && bitmap != null) {
            // A null bitmap with no listener falls through and is still posted.
            bitmap.recycle()
            return
        }
        val context = SwarmManager.context
        if (context != null) {
            val mainHandler = Handler(context.mainLooper)
            mainHandler.post { populateFrame(timeStamp, bitmap) }
        }
    }

    /**
     * Hands a composed frame to the listener on the main thread; the bitmap is recycled once the
     * listener returns.
     */
    private fun populateFrame(timeStamp: String, bitmap: Bitmap?) {
        listener?.onFrameAvailable(regionFrameTimes.indexOf(timeStamp), regionFrameTimes.size, bitmap, latLngBounds)
        bitmap?.recycle()
    }

}
