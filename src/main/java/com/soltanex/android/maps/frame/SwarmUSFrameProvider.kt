/*
 * Turns a layer's frame times into an animation of map tiles covering the visible area. At
 * construction, every other layer's times are aligned to the base layer's times and the frame
 * count is capped at the requested number. From the aligned times it builds a Calendar list for
 * the base layer and one comma-joined time string per frame. buildAnimationSequence reports the
 * base times, works out the tile grid at the camera's rounded-up zoom, and submits one request per
 * frame per tile to SwarmTileServer. updateOverlay posts each composed bitmap to the main thread,
 * where populateFrame finds the frame's index from its timestamp.
 */
package com.soltanex.android.maps.frame

import android.graphics.Bitmap
import android.os.Handler
import com.soltanex.android.maps.SwarmManager
import com.soltanex.android.maps.tile.SwarmTilePath
import com.soltanex.android.maps.tile.SwarmTileRequest
import com.soltanex.android.maps.tile.SwarmTileServer
import com.soltanex.android.maps.utils.SwarmHelper
import com.soltanex.android.maps.utils.SwarmLayer
import com.soltanex.android.maps.utils.SwarmProjection
import com.soltanex.android.utils.extensions.splitToArray
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import java.net.MalformedURLException
import java.net.URL
import java.util.Calendar
import java.util.Locale
import kotlin.math.ceil
import kotlin.math.min

class SwarmUSFrameProvider
/**
 * Creates a SwarmUSFrameProvider.
 *
 * @param map               An instance of a GoogleMap
 * @param swarmLayer        A SwarmLayer to animate
 * @param numRequestedFrames The number of frames Swarm has been asked to provide
 */
(
    map: GoogleMap,
    swarmLayer: SwarmLayer,
    numRequestedFrames: Int
) : SwarmFrameProvider(map, swarmLayer) {

    // Newest numAnimationFrames base layer times, oldest first, with unparsable entries dropped.
    private val baseTimes: List<Calendar>
    // One comma-joined time per frame, oldest first, listing each layer in layerParams order; a
    // frame's position here is the index reported to the listener.
    private val frameRequestTimes: List<String>
    // The smaller of the base layer's synced time count and numRequestedFrames; for example, 12
    // base times and 8 requested frames give 8.
    private val numAnimationFrames: Int

    private var zoomLevel: Int = 0

    init {
        val layerBase = swarmLayer.baseLayer
        val layerParams = swarmLayer.layerParams

        // A null frameTimes gives an empty result, so the frame count becomes 0 and both lists are
        // empty.
        val syncedTimes = syncTimeStampsToBaseLayer(swarmLayer.frameTimes, layerBase)

        numAnimationFrames = calcNumAnimationFrames(syncedTimes, layerBase, numRequestedFrames)
        // numAnimationFrames is passed as the requested count; each builder computes min(base
        // count, it) again, which yields the same number.
        baseTimes = buildBaseTimes(syncedTimes, layerBase, numAnimationFrames)
        frameRequestTimes = buildFrameRequestTimes(
            syncedTimes,
            layerBase,
            layerParams,
            numAnimationFrames
        )
        // Starts on the newest frame; with no frames, on the current time.
        currentTimeStamp = frameRequestTimes.lastOrNull() ?: SwarmHelper.timestampFromDate(Calendar.getInstance())
    }

    // Stores the listener; with a null listener, no tile grid is computed and no request is
    // submitted.
    override fun buildAnimationSequence(frameListener: SwarmFrameListener?) {
        listener = frameListener

        listener?.let {

            it.onImageTimesAvailable(baseTimes)

            // Build overlay data
            zoomLevel = ceil(map.cameraPosition.zoom.toDouble()).toInt()

            val bounds = map.projection.visibleRegion
            val northeast = bounds.latLngBounds.northeast
            val southwest = bounds.latLngBounds.southwest

            // The loops below assume the northeast tile has the larger x and the smaller y, so
            // tile y grows southward.
            northeastTilePath = SwarmProjection.latLngToTilePath(northeast, zoomLevel)
            southwestTilePath = SwarmProjection.latLngToTilePath(southwest, zoomLevel)

            // +1 because both edge tiles are included
            numHorizontalTiles = northeastTilePath.x - southwestTilePath.x + 1
            // Example: x from 10 to 12 and y from 20 to 21 give 3 by 2, which is 6 tiles per
            // frame.
            numVerticalTiles = southwestTilePath.y - northeastTilePath.y + 1

            // Holds frames times tiles requests, so 8 frames over 6 tiles make 48.
            val requests = ArrayList<SwarmTileRequest>()

            for (frameRequestTime in frameRequestTimes) {
                for (x in southwestTilePath.x..northeastTilePath.x) {
                    for (y in northeastTilePath.y..southwestTilePath.y) {
                        val tilePath = SwarmTilePath(x, y, zoomLevel)
                        val tileRequest = SwarmTileRequest(
                            tilePath,
                            swarmLayer.layerParams,
                            swarmLayer.styleParams,
                            frameRequestTime
                        )
                        tileRequest.frameTime = frameRequestTime
                        requests.add(tileRequest)
                    }
                }
            }

            // Establish Geobounds for overlay image
            val swg = SwarmProjection.tilePathToGeobounds(southwestTilePath)
            // The overlay spans from the southwest corner of the southwest tile to the northeast
            // corner of the northeast tile, covering the whole tile grid rather than just the
            // visible region.
            val neg = SwarmProjection.tilePathToGeobounds(northeastTilePath)
            latLngBounds = LatLngBounds(swg.southwest, neg.northeast)

            // Submit the requests then wait to receive callbacks on completed tiles
            SwarmTileServer.setListener(this)
            SwarmTileServer.submitJobs(requests)
        }
    }

    // Every tile uses currentTimeStamp, whatever the frame. One layer in layerParams selects the
    // tile path with a STYLE query. Two or more layers select the comptile path with LAYERS and
    // TIMES queries, and STYLES is appended with an ampersand.
    override fun getTileUrl(x: Int, y: Int, zoom: Int): URL? {
        val layerParams = swarmLayer.layerParams
        val styleParams = swarmLayer.styleParams

        val layers = layerParams.splitToArray(",")

        val url: String
        val baseUrl = SwarmManager.swarmBaseUrl()
        // A null or empty style adds no style parameter to either URL form.
        val hasStyle = styleParams != null && styleParams.isNotEmpty()

        if (layers.size == 1) {
            val urlStyleParams =
                if (hasStyle)
                    String.format("?STYLE=%s", styleParams)
                else
                    ""

            url = String.format(
                Locale.US,
                "%s/swarmweb/tile/%s/%s/%d/%d/%d.gif%s",
                baseUrl,
                layerParams,
                currentTimeStamp,
                zoom,
                x,
                y,
                urlStyleParams
            )
        } else {
            val urlStyleParams =
                if (hasStyle)
                    String.format("&STYLES=%s", styleParams)
                else
                    ""

            url = String.format(
                Locale.US,
                "%s/swarmweb/comptile/%d/%d/%d.gif?LAYERS=%s&TIMES=%s%s",
                baseUrl,
                zoom,
                x,
                y,
                layerParams,
                currentTimeStamp,
                urlStyleParams
            )
        }

        // A malformed URL string yields null instead of throwing.
        var tileUrl: URL? = null
        try {
            tileUrl = URL(url)
        } catch (ignore: MalformedURLException) {
        }

        return tileUrl
    }

    override fun updateOverlay(bitmap: Bitmap?, timeStamp: String) {
        // With no listener, a bitmap is recycled at once and nothing is posted.
        if (listener == null && bitmap != null) {
            bitmap.recycle()
            return
        }
        // Get back on the UI thread so we can update our image
        SwarmManager.context?.let { context ->
            val handler = Handler(context.mainLooper)
            handler.post { populateFrame(timeStamp, bitmap) }
        }
    }

    /**
     * Hands a composed frame to the listener on the main thread; the bitmap is recycled once the
     * listener returns.
     */
    private fun populateFrame(timeStamp: String, bitmap: Bitmap?) {
        // indexOf gives -1 for a timestamp that matches no frame, and that value reaches the
        // listener unchanged.
        val index = frameRequestTimes.indexOf(timeStamp)
        listener?.onFrameAvailable(index, frameRequestTimes.size, bitmap, latLngBounds)
        bitmap?.recycle()
    }

    companion object {


        /**
         * Reverses a copy of the base layer times so that index 0 is the newest, parses the first
         * numFrames entries, and then reverses again. For example, base times t1..t5 with 3 frames
         * give t3, t4, t5.
         */
        fun buildBaseTimes(
            inSyncedTimes: SwarmFrameTimes,
            inBaseLayer: String,
            inNumRequestedFrames: Int
        ): List<Calendar> {
            val baseTimes = inSyncedTimes.layerTimes(inBaseLayer)?.toMutableList() ?: ArrayList()
            val baseTimesDuplicate = ArrayList<String>(baseTimes)
            baseTimesDuplicate.reverse()

            val numFrames = calcNumAnimationFrames(
                inSyncedTimes,
                inBaseLayer,
                inNumRequestedFrames
            )
            // Create one list of the first numFrames base layer times
            val buildTimes = ArrayList<Calendar>()
            // numFrames never exceeds the list size, so the index stays in range; dates that fail
            // to parse are dropped, so the result can be shorter.
            for (i in 0 until numFrames) {
                val time = SwarmHelper.getDateFromUTCString(baseTimesDuplicate[i], "yyyy-MM-dd'T'HH:mm:ss")
                if (time != null) {
                    buildTimes.add(time)
                }
            }
            buildTimes.reverse()

            return buildTimes
        }

        /**
         * Frame i takes each layer's i-th newest synced time. For example, A [A1,A2,A3] and B
         * [B1,B2,B3] with 2 frames give ["A2,B2","A3,B3"] once reversed to oldest first.
         */
        fun buildFrameRequestTimes(
            inSyncedTimes: SwarmFrameTimes,
            inBaseLayer: String,
            inLayerParams: String,
            inNumRequestedFrames: Int
        ): List<String> {
            val numFrames = calcNumAnimationFrames(
                inSyncedTimes,
                inBaseLayer,
                inNumRequestedFrames
            )
            // Create one list of times for the layerparams for each frame request
            val buildTimes = ArrayList<String>()

            frames@ for (i in 0 until numFrames) {

                val layers = inLayerParams.splitToArray(",")
                val layerParamTime = ArrayList<String>()

                for (layer in layers) {
                    // A layer with no synced times has an empty list, so every frame is skipped
                    // and the result is empty.
                    val times = inSyncedTimes.layerTimes(layer)?.toMutableList() ?: ArrayList()
                    times.reverse()
                    // Indexes from the newest time backwards; a frame for which a layer has no
                    // synced time is skipped, so the result can hold fewer than numFrames entries.
                    val time = times.getOrNull(i) ?: continue@frames
                    layerParamTime.add(time)
                }

                buildTimes.add(SwarmHelper.arrayListToCommaDelimitedString(layerParamTime))
            }
            buildTimes.reverse()

            return buildTimes
        }

        fun calcNumAnimationFrames(
            inSyncedTimes: SwarmFrameTimes,
            inBaseLayer: String,
            inNumRequestedFrames: Int
        ): Int {
            // A missing base layer counts as 0 frames.
            val baseLayers = inSyncedTimes.layerTimes(inBaseLayer) ?: listOf()
            return min(baseLayers.size, inNumRequestedFrames)
        }

        /**
         * Copies the base layer's times unchanged. Each other layer gets one time per parsable
         * base date, chosen from its own times. A layer with no parsable times is left out of the
         * result.
         */
        fun syncTimeStampsToBaseLayer(
            inValidTimes: SwarmFrameTimes?,
            inBaseLayer: String
        ): SwarmFrameTimes {
            if (inValidTimes == null) {
                return SwarmFrameTimes()
            }

            val syncedTimes = SwarmFrameTimes()

            // The base layer is removed so that only the other layers are matched against it.
            var otherLayers = inValidTimes.layers().toMutableSet()

            if (otherLayers.contains(inBaseLayer)) {
                otherLayers.remove(inBaseLayer)
            }

            // Make a valid Dates list from the base layer times
            val baseLayers = inValidTimes.layerTimes(inBaseLayer)
            // Base strings that fail to parse are left out here, though the raw list is still
            // stored, so other layers can end up with fewer times than the base.
            val dateList = ArrayList<Calendar>()

            baseLayers?.forEach { layer ->
                val date = SwarmHelper.getDateFromUTCString(layer, "yyyy-MM-dd'T'HH:mm:ss")
                date?.let { dateList.add(it) }
            }

            baseLayers?.let { syncedTimes.addLayerTimes(inBaseLayer, it) }

            otherLayers.forEach { layer ->
                val layers = inValidTimes.layerTimes(layer)
                var layerDates = ArrayList<Calendar>()

                layers?.forEach { otherLayer ->
                    val date = SwarmHelper.getDateFromUTCString(otherLayer, "yyyy-MM-dd'T'HH:mm:ss")
                    date?.let { layerDates.add(it) }
                }

                if (layerDates.size > 0) {
                    // Keeps the last layer date not after each base date, else the previous match
                    var matchedDate: Calendar? = layerDates[0]
                    val newLayerTimes = ArrayList<String>()
                    for (indexDate in dateList) {
                        for (layerDate in layerDates) {
                            if (indexDate >= layerDate) {
                                matchedDate = layerDate
                            }
                        }
                        // matchedDate starts as layerDates[0] and is never set to null, so each
                        // parsed base date adds exactly one time.
                        matchedDate?.let {
                            newLayerTimes.add(
                                SwarmHelper.getUTCTime(
                                    it,
                                    "yyyy-MM-dd'T'HH:mm:ss"
                                )
                            )
                        }
                    }

                    // Times are written back in the same pattern they were parsed with.
                    syncedTimes.addLayerTimes(layer, newLayerTimes)
                }
            }

            return syncedTimes
        }
    }
}
