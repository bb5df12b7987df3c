/*
 * Builds an animated weather-style overlay from up to five frames of one tile layer, and also
 * serves single map tiles for the current timestamp. The constructor aligns every layer's
 * timestamps to the base layer, then stores the chosen frames twice: as parsed Calendars for the
 * listener and as strings for tile requests. buildAnimationSequence hands the Calendars to the
 * listener and calls requestTiles, which submits one request per visible tile per frame to
 * OneTileServer and registers this provider as its listener. updateOverlay forwards each finished
 * bitmap to the listener on the main thread. The tile paths, latLngBounds, listener and
 * currentTimeStamp are inherited fields that requestTiles, buildURL and updateOverlay share.
 */
package com.soltanex.android.maps.one_tile.provider

import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import com.soltanex.android.maps.one_tile.OneTileFrameTimes
import com.soltanex.android.maps.one_tile.OneTileHelper
import com.soltanex.android.maps.one_tile.OneTileLayer
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTilePath
import com.soltanex.android.maps.one_tile.OneTileProjection
import com.soltanex.android.maps.one_tile.OneTileRequest
import com.soltanex.android.maps.one_tile.OneTileServer
import com.soltanex.android.maps.one_tile.listener.OneTileFrameListener
import com.soltanex.android.maps.one_tile.service.ApiServiceManager
import com.soltanex.android.maps.utils.toISO8601
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Tile
import okhttp3.Request
import java.util.ArrayList
import java.util.Calendar

private const val TAG = "OneTileUSFrameProvider"

class OneTileUSFrameProvider(private val map: GoogleMap,
                             private val layer: OneTileLayer,
                             numRequestedFrames: Int) : OneTileLayerProvider() {

    /**
     * Between 0 and 5, and never more than the base layer's timestamp count.
     */
    private val mNumFrames: Int

    /**
     * The last mNumFrames base-layer entries in their original list order, e.g. [t4, t5, t6] from
     * [t1..t6] with 3 frames; entries that fail to parse are dropped.
     */
    private val mBaseTimes: List<Calendar>
    /**
     * The same entries as mBaseTimes but in reverse order, e.g. [t6, t5, t4].
     */
    private val mRequestTimes: List<String>

    /**
     * Set by requestTiles to the camera zoom rounded up.
     */
    private var mRoundedMapZoom: Int = 0

    init {
        val bl = layer.baseLayer
        val lp = layer.layerParams
        Log.d(TAG, "baseLayer = $bl")
        Log.d(TAG, "layerParams = $lp")

        val frameTimes = syncTimeStampsToBaseLayer(layer.frameTimes, bl)

        // The request is clamped to 0..5 and then capped by the base-layer count, so a request of
        // 8 with 3 base times gives 3.
        mNumFrames = calcNumAnimationFrames(frameTimes, bl, numRequestedFrames.coerceIn(0, 5))
        mBaseTimes = buildBaseTimes(frameTimes, bl, mNumFrames)
        // buildFrameRequestTimes already returns at most five entries, and take trims them to the
        // frame count.
        mRequestTimes = buildFrameRequestTimes(frameTimes, bl, lp, mNumFrames).take(mNumFrames)

        // The last request time is the first of the selected frames in list order (t4 in the
        // example). With no frames the current time is used, so buildURL always has a timestamp.
        this.currentTimeStamp = mRequestTimes.lastOrNull() ?: Calendar.getInstance().toISO8601()

        Log.d(TAG, "mRequestTimes = $mRequestTimes")
        Log.d(TAG, "currentTimeStamp = $currentTimeStamp")
    }

    /** Builds the tile URL, adding the layer filter when the layer params differ from the base layer */
    private fun buildURL(x: Int, y: Int, inZoomLevel: Int): String {
        Log.d(TAG, "buildURL: this.layer.baseLayer = ${this.layer.baseLayer}")
        // Matching is case-insensitive. The filtered URL takes layerParams as an extra sixth
        // format argument after the timestamp.
        return if(this.layer.layerParams.equals(this.layer.baseLayer, ignoreCase = true)) {
            OneTileManager.oneTileTilesUrl().format(this.layer.baseLayer, inZoomLevel, x, y, currentTimeStamp)
        } else {
            OneTileManager.oneTileTilesWithFilterUrl().format(this.layer.baseLayer, inZoomLevel, x, y, currentTimeStamp, this.layer.layerParams)
        }
    }

    private fun requestTiles() {
        Log.d(TAG, "requestTiles . . . .")
        // rounding the mapZoom up to handle in-between zooms (i.e. 2.56 should use 3 not 2)
        mRoundedMapZoom = Math.ceil(map.cameraPosition.zoom.toDouble()).toInt()
        val visibleRegion = map.projection.visibleRegion

        val ne = visibleRegion.latLngBounds.northeast
        val sw = visibleRegion.latLngBounds.southwest

        // get tile paths
        northeastTilePath = OneTileProjection.latLngToTilePath(ne, mRoundedMapZoom)
        southwestTilePath = OneTileProjection.latLngToTilePath(sw, mRoundedMapZoom)

        // calculate grid size to get tiles array dimensions
        numHorizontalTiles = northeastTilePath.x - southwestTilePath.x + 1
        // Tile rows grow southward, so the southwest row is the larger one, e.g. ne (10,4) and sw
        // (8,6) give a 3 × 3 grid.
        numVerticalTiles = southwestTilePath.y - northeastTilePath.y + 1

        val oneTileRequestArrayList = ArrayList<OneTileRequest>()

        // build a request for each frame
        for (frameTime in mRequestTimes.reversed().take(5)) {
            for (xIndex in southwestTilePath.x..northeastTilePath.x) {
                for (yIndex in northeastTilePath.y..southwestTilePath.y) {
                    val mercatorPath = OneTilePath(xIndex, yIndex, mRoundedMapZoom)
                    val request = OneTileRequest(mercatorPath, layer.layerParams, this.layer.styleParams, frameTime)
                    request.frameTime = frameTime
                    oneTileRequestArrayList.add(request)
                }
            }
        }

        val swBounds = OneTileProjection.tilePathToGeobounds(southwestTilePath)
        val neBounds = OneTileProjection.tilePathToGeobounds(northeastTilePath)

        // These bounds cover whole tiles, so they can extend past the visible region.
        // updateOverlay passes them to the listener.
        latLngBounds = LatLngBounds(swBounds.southwest, neBounds.northeast)

        // The listener is set before submitting, so results from these jobs reach this provider.
        OneTileServer.setListener(this)
        OneTileServer.submitJobs(oneTileRequestArrayList)
    }

    /**
     * With a null listener nothing is requested. Otherwise the frame times reach the listener
     * before any tile work starts.
     */
    override fun buildAnimationSequence(frameListener: OneTileFrameListener?) {
        listener = frameListener
        listener?.let {
            it.onImageTimesAvailable(mBaseTimes)
            requestTiles()
        }
    }

    /**
     * Blocks the calling thread until the HTTP call returns, and uses currentTimeStamp rather than
     * any animation frame.
     */
    override fun getTile(xIndex: Int, yIndex: Int, zoomLevel: Int): Tile {
        val tileUrl = buildURL(xIndex, yIndex, zoomLevel)
        Log.d("OneTileUSFrameProvider: getTile", "tileUrl = $tileUrl")

        val requestBuilder = Request.Builder()
        // The authorization and accept headers are only added when credentials exist. Without them
        // the request goes out with just the URL.
        ApiServiceManager.authGrantCredentials?.let { authGrant ->
            requestBuilder.header("Authorization", "${authGrant.tokenType} ${authGrant.accessToken}")
            requestBuilder.header("Accept", "image/png")
            requestBuilder.header("Accept-Language", "en-US")
        }
        requestBuilder.url(tileUrl)
        val tileData = OneTileHelper.requestSynchronous(OneTileServer.mHttpClient, requestBuilder.build())
        return Tile(256, 256, tileData)
    }

    /**
     * The bitmap is recycled right after the listener returns, so a listener that keeps it must
     * copy it first. Without a listener or context it is recycled at once.
     */
    override fun updateOverlay(bitmap: Bitmap, timeStamp: String) {
        Log.d(TAG, "updateOverlay: timeStamp = $timeStamp")
        if (listener != null && OneTileManager.getContext() != null) {
            Handler(OneTileManager.getContext()!!.mainLooper).post {
                // The index counts from the first frame in list order: t5 in [t4, t5, t6] gives 1,
                // and an unknown timestamp gives -1.
                val currentLayer = mRequestTimes.reversed().indexOf(timeStamp)
                listener?.onFrameAvailable(timeStamp, currentLayer, mNumFrames, bitmap, latLngBounds)
                bitmap.recycle()
            }
        } else {
            bitmap.recycle()
        }
    }

    companion object {

        /** Generates the animation sequence for textual frame timestamps */
        fun buildBaseTimes(inSyncedTimes: OneTileFrameTimes, inBaseLayer: String, inNumRequestedFrames: Int): List<Calendar> {
            Log.d(TAG, "buildBaseTimes: inBaseLayer = $inBaseLayer")
            // A missing base layer yields an empty list and therefore no frames.
            val times = inSyncedTimes.layerTimes(inBaseLayer)?.toMutableList() ?: ArrayList()
            val reversedTimes = ArrayList(times)
            reversedTimes.reverse()

            Log.d(TAG, "buildBaseTimes: mutableLayerTimes = $times")
            // The count never exceeds the list size, so indexing reversedTimes below stays in
            // range.
            val numFrames = calcNumAnimationFrames(inSyncedTimes, inBaseLayer, inNumRequestedFrames)

            val baseTimes = arrayListOf<Calendar>()
            for (i in 0 until numFrames) {
                val timestamp = reversedTimes[i]
                val date = OneTileHelper.getDateFromUTCString(timestamp, "yyyy-MM-dd'T'HH:mm:ss'Z'")
                // A timestamp that fails to parse is skipped, so the result can be shorter than
                // numFrames.
                date?.let { baseTimes.add(it) }
            }
            // Undoing the earlier reversal returns the last numFrames entries in their original
            // order.
            baseTimes.reverse()
            return baseTimes
        }

        /** Generates the animation sequence for server request-able frame timestamps */
        fun buildFrameRequestTimes(inSyncedTimes: OneTileFrameTimes, inBaseLayer: String, inLayerParams: String, inNumRequestedFrames: Int): List<String> {
            // Returns the last five or fewer entries, last first, e.g. [t1..t6] gives [t6, t5, t4,
            // t3, t2].
            val times = inSyncedTimes.layerTimes(inBaseLayer)?.toMutableList() ?: ArrayList()
            times.reverse()
            return times.take(5)
        }

        fun calcNumAnimationFrames(inSyncedTimes: OneTileFrameTimes, inBaseLayer: String, inNumRequestedFrames: Int): Int {
            Log.d("OneTileUSFrameProviders", "calcNumAnimationFrame: inBaseLayer = $inBaseLayer")
            Log.d("OneTileUSFrameProviders", "calcNumAnimationFrame: inSyncedTimes = $inSyncedTimes")
            val times = inSyncedTimes.layerTimes(inBaseLayer) ?: emptyList()
            Log.d("OneTileUSFrameProviders", "calcNumAnimationFrames: layerTimes = $times")
            // Equals min(layer size, requested), and 0 when the base layer is absent.
            return times.size.coerceAtMost(inNumRequestedFrames)
        }

        /**
         * A null input yields empty frame times. The base layer is copied as is, and every other
         * layer is rewritten to hold one timestamp per parseable base date.
         */
        fun syncTimeStampsToBaseLayer(inValidTimes: OneTileFrameTimes?, inBaseLayer: String): OneTileFrameTimes {
            Log.d(TAG, "syncTimeStampsToBaseLayer: inValidTimes = $inValidTimes")
            // For all frame times, filter iterable to match baseLayer frame stamps and build an array of new frame times
            inValidTimes ?: return OneTileFrameTimes()

            val finalValidLayerTimes = OneTileFrameTimes()

            // Works on a mutable copy, so removing the base layer leaves the input untouched.
            val layerNames = inValidTimes.layers().toMutableSet()

            // remove the base layer from the layers params
            if(layerNames.contains(inBaseLayer))
                layerNames.remove(inBaseLayer)

            // get the dates of the base layer and add them to the final list
            val baseLayerTimes = inValidTimes.layerTimes(inBaseLayer)
            var baseLayerDates: ArrayList<Calendar> = arrayListOf()
            // The base strings are stored unchanged; the parsed dates are only used to match the
            // other layers.
            baseLayerTimes?.let {
                // convert to dates for comparison
                baseLayerDates = it.map { value ->
                    OneTileHelper.getDateFromUTCString(value, "yyyy-MM-dd'T'HH:mm:ss'Z'")
                }.filterNotNull() as ArrayList<Calendar>

                // add base layer to the final list
                finalValidLayerTimes.addLayerTimes(inBaseLayer, baseLayerTimes)
            }

            // iterate through each layer in the OneTileFrameTimes
            for (layer in layerNames) {
                val layerTimes = inValidTimes.layerTimes(layer)
                var layerDates = arrayListOf<Calendar>()
                layerTimes?.let {
                    // convert to dates for comparison
                    layerDates = it.map { value ->
                        OneTileHelper.getDateFromUTCString(value, "yyyy-MM-dd'T'HH:mm:ss'Z'")
                    }.filterNotNull() as ArrayList<Calendar>
                }

                // get the frame times for this layer up to the base layers latest timestamp
                // find the closest match for each baseLayerDate
                var finalLayerTimes: ArrayList<String>? = null
                // A layer with no parseable dates is left out of the result entirely.
                if(layerDates.size > 0) {
                    // The layer's first date is the fallback used when no layer date is at or
                    // before a base date.
                    var lastValid: Calendar? = layerDates[0]
                    finalLayerTimes = arrayListOf()
                    for (i in baseLayerDates) {
                        // Takes the last layer date, in list order, that is at or before the base
                        // date, else keeps the previous match. With layer [10:00, 10:10, 10:20]
                        // and base [09:55, 10:15] this gives 10:00 and 10:10.
                        lastValid = layerDates.fold(lastValid!!) { lastDate, date -> if (i >= date) date else lastDate }
                        // The match is formatted back with the same pattern, so stored strings
                        // share the base layer's format.
                        val matchedDate = lastValid?.let { date -> OneTileHelper.getUTCTime(date, "yyyy-MM-dd'T'HH:mm:ss'Z'") }
                        matchedDate?.let { date -> finalLayerTimes.add(date) }
                    }
                }

                // add the time stamps to the new OneTileFrameTimes
                finalLayerTimes?.let { finalValidLayerTimes.addLayerTimes(layer, it) }
            }
            return finalValidLayerTimes
        }
    }
}
