package com.soltanex.android.maps.one_tile.provider

import android.graphics.Bitmap
import android.os.Handler
import android.util.Log
import com.soltanex.android.maps.one_tile.OneTile
import com.soltanex.android.maps.one_tile.OneTileHelper
import com.soltanex.android.maps.one_tile.OneTileLayer
import com.soltanex.android.maps.one_tile.OneTileLayerMapping
import com.soltanex.android.maps.one_tile.OneTileManager
import com.soltanex.android.maps.one_tile.OneTilePath
import com.soltanex.android.maps.one_tile.OneTileRequest
import com.soltanex.android.maps.one_tile.OneTileServer
import com.soltanex.android.maps.one_tile.OneTileSet
import com.soltanex.android.maps.one_tile.listener.OneTileFrameListener
import com.soltanex.android.maps.one_tile.service.ApiServiceManager
import com.soltanex.android.maps.utils.toISO8601
import com.soltanex.android.utils.extensions.splitToArray
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.Tile
import okhttp3.Request
import java.util.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

class OneTileRegionFrameProvider(
    private val map: GoogleMap,
    private val layer: OneTileLayer,
    numRequestedFrames: Int
) : OneTileLayerProvider() {
    /* Properties & Fields */

    private var baseTimestamps: List<String> = listOf()
    private var layerMaps:     List<OneTileLayerMapping> = listOf()
    // Since we will grab all the frames at once,
    // this provider assumes the first five tiles of each timestamp
    // from the overall requested frame times.
    private val loopTimes: List<String> = processValidTimesForAnimation(numRequestedFrames)

    /**
     * loopTimes is declared above this block, so it is already set when buildImageBaseTimes reads
     * it; moving this call into the property initializer before loopTimes would see it
     * uninitialized.
     */
    init {
        baseTimestamps = buildImageBaseTimes()
    }

    /* Build base Image Arrays */

    private fun buildImageBaseTimes(): List<String> {
        Log.d("OneTileRegionFrameProvider", "buildImageBaseTimes: layer.regionLayer = ${layer.regionLayer}")

        // Yields an empty list when the region layer has no times or no loop keys were built, so
        // requestTiles then issues no requests.
        return layer.frameTimes
            ?.layerTimes(layer.regionLayer)?.let { regionTimes ->
                // Only number of times requested should be included
                val frameTimes = loopTimes.takeIf { it.isNotEmpty() } ?: return listOf()
                Log.d("OneTileRegionFrameProvider", "buildImageBaseTimes: regionTimes = $regionTimes")
                Log.d("OneTileRegionFrameProvider", "buildImageBaseTimes: frameTimes = $frameTimes")
                // Return times from the region layer that match
                regionTimes
                    .takeLast(frameTimes.size)
                    .sorted()
            } ?: listOf()
    }

    /* Build Map Tile Request */

    private fun buildTileRequest(tile: OneTile, timestamp: String): OneTileRequest {
        val (layer, key) = regionalNameFor(tile, timestamp)

        return OneTileRequest(
            tilePath = tile.path,
            layerParams = layer,
            layerStyles = if (layer.contains("radar-base-ref-precip-type-na-contours")) this.layer.styleParams else "",
            timestamps = key
        )
    }

    private fun processValidTimesForAnimation(numFrames: Int): List<String> {
        // Get map for raw frames layers
        val rawFramesLayers = HashMap<String, List<Calendar>>()
        // Get names for layers requested
        val framesLayers = layer.frameTimes?.layers() ?: listOf()
        // Map raw frames by layer name
        framesLayers.forEach { layerName ->
            rawFramesLayers[layerName] = layer.frameTimes
                ?.layerTimes(layerName)
                ?.mapNotNull { OneTileHelper.dateFromTimestamp(it) }
                ?.reversed() ?: listOf()
        }
        // Distinct names keep one mapping per region layer even when several regions share a
        // layer.
        val regionLayerNames = layer
            .activeRegions
            .map { it.layer }
            .distinct()
        // Get most recent frames for requested base layer
        val frames = rawFramesLayers[layer.baseLayer]?.reversed() ?: listOf()
        // Get last requested frame for setup of timestamps
        val firstFrame = frames.takeLast(numFrames).firstOrNull() ?: GregorianCalendar(TimeZone.getTimeZone("UTC"))
        // Every key carries the same timestamp, so keys differ only by their index prefix, e.g.
        // "0-T", "1-T", "2-T" for three frames starting at T.
        val firstTimestamp = OneTileHelper.timestampFromDate(firstFrame)
        // Build a key for each requested frame
        val keys = (0 until numFrames).map { "$it-$firstTimestamp" }
        // Build mappings for each layer
        val mappings = regionLayerNames.mapNotNull { layerName ->
            // Return a layer mapping between base and region layer
            buildLoopMap(
                rawFramesLayers,
                numFrames,
                keys,
                framesLayers,
                layerName
            )
        }

        // Regions are narrowed to layers that produced a mapping and ordered largest area first,
        // so regionalNameFor matches the widest region that intersects a tile.
        val layerNamesSupported = mappings.map { it.baseLayer }
        // Get actual data region and store it
        layer.activeRegions =
            layer.allRegions
                .filter { layerNamesSupported.contains(it.layer) }
                .sortedBy { it.worldBounds.area() }
                .reversed()
        // Store mappings
        layerMaps = mappings
        // Set current layer to base layer if needed
        if (!layerNamesSupported.contains(layer.regionLayer)) {
            // Falls back to the base layer so regionalNameFor finds a mapping for the current
            // region layer where one exists.
            layer.regionLayer = layer.baseLayer
        }
        // Update timestamp record
        currentTimeStamp = keys.last()
        return keys
    }

    /**
     * Returns null when the layer has no frames, which drops that region layer from layerMaps and
     * so from the active regions.
     */
    private fun buildLoopMap(
        rawFramesLayers: HashMap<String, List<Calendar>>,
        numFrames: Int,
        keys: List<String>,
        framesLayers: List<String>,
        layerName: String
    ): OneTileLayerMapping? {
        // rawFramesLayers holds each layer newest first, so reversing here gives oldest first and
        // takeLast keeps the most recent numFrames in ascending order.
        val frames = rawFramesLayers[layerName]?.reversed() ?: listOf()
        // Return most recent frames for which requested layer supports frames
        val baseFrameDates = frames
            .takeLast(numFrames)
            .ifEmpty { return null }
        // Map keys and frames
        val baseDateTimes = LinkedHashMap<String, String>()
        // zip stops at the shorter list, so with fewer base frames than keys the later keys get no
        // base timestamp and resolve to an empty layer time.
        baseFrameDates
            .map { OneTileHelper.timestampFromDate(it) }
            .zip(keys)
            .forEach { (base, key) -> baseDateTimes[key] = base }
        // Update map between frames layer and the other requested layers
        val mapper = LinkedHashMap<String, Map<String, String>>()
        framesLayers.forEach { dependentLayer ->
            val dates = rawFramesLayers[dependentLayer] ?: mutableListOf()
            // Map frame timestamps and keys
            val elements = LinkedHashMap<String, String>()
            // Dates are newest first, so the first date not after the frame date is the latest
            // dependent frame at or before it; if none is that old, the oldest dependent frame is
            // used instead.
            baseFrameDates.forEach { frameDate ->
                // Match dependent layer to frame layer date, falling back to the frame date itself
                (dates.firstOrNull { date -> date <= frameDate } ?: dates.lastOrNull() ?: frameDate)
                    .let { lastAvailableDate ->
                        // Update map
                        elements[OneTileHelper.timestampFromDate(frameDate)] =
                            OneTileHelper.timestampFromDate(lastAvailableDate)
                    }
            }
            // Store dependent layer
            mapper[dependentLayer] = elements
        }
        // Return frame key mapping
        return OneTileLayerMapping(
            baseLayer = layerName,
            frameKeys = baseDateTimes,
            mappedDates = mapper
        )
    }

    /* Keys & Requests */

    // Used for animation case, this maps the requested frame key to the
    // layer time of an actual image. This does not build tile requests but
    // allows us to figure out what image should actually be shown.
    private fun regionalNameFor(tile: OneTile, frameKey: String): Pair<String, String> {
        Log.d("OneTileRegionFrameProvider", "regionalNameFor: frameKey = $frameKey")

        val region = layer.activeRegions.firstOrNull { it.worldBounds.intersects(tile.worldBounds) }

        val layerName = region?.layer ?: layer.baseLayer

        var baseLayer = layerName

        // Composite layers substitute the region layer for the base layer inside the full layer
        // parameter string.
        if (baseLayer.supportsComposite()) {
            baseLayer = layer.layerParams.replace(layer.baseLayer, baseLayer)
        }

        val components = baseLayer.splitToArray(",")

        // first() throws when layerMaps is empty, which happens when no region layer had any
        // frames.
        val mapping: OneTileLayerMapping = layerMaps.firstOrNull { it.baseLayer == layer.regionLayer } ?: layerMaps.first()
        val layerTimes = mapping.mappedDates

        // An unknown key gives an empty layer time, which is then passed on as the frame key of
        // the request.
        val layerTime = mapping.frameKeys[frameKey] ?: ""

        Log.d("OneTileRegionFrameProvider", "regionalNameFor: layerTime = $layerTime")

        // The tile URL names only the first component (OneTileRequest) and takes one time, so that
        // component's own mapped time is used, falling back to layerTime.
        val timestamps = components.firstOrNull()?.let { layerTimes[it]?.get(layerTime) } ?: layerTime
        return Pair(baseLayer, timestamps)
    }

    /* Tile Range & Server Requests */

    private fun requestTiles() {
        // Get visible tiles
        val set = OneTileSet.mapVisibleRectTiles(map)
        // Store tile range parameters
        southwestTilePath = set.southwestTilePath
        northeastTilePath = set.northeastTilePath
        latLngBounds = set.geoBounds
        // Tile y grows southward, so the southwest tile has the larger y; a single visible tile
        // gives 1 by 1.
        numHorizontalTiles = northeastTilePath.x - southwestTilePath.x + 1
        numVerticalTiles = southwestTilePath.y - northeastTilePath.y + 1

        val requests = mutableListOf<OneTileRequest>()

        // Download the first five frames regardless
        // of how many frames were actually requested.
        loopTimes.indices
            .take(5)
            .forEach { index ->
                val frameKey = loopTimes[index]
                // Check for available timestamps in base layer
                baseTimestamps.getOrNull(index)?.let { baseFrame ->
                    // Request this frame for every tile
                    set.tiles.forEach { tile ->
                        val request = buildTileRequest(tile, frameKey)
                        // The base timestamp is stored on the request so the finished bitmap comes
                        // back with a time that indexOf can find in baseTimestamps.
                        request.frameTime = baseFrame
                        requests += request
                    }
                }
            }

        // The listener is set before submitting so results from these jobs reach updateOverlay.
        OneTileServer.setListener(this)
        OneTileServer.submitJobs(requests)
    }

    /* Utilities */

    private fun String.supportsComposite(): Boolean {
        return contains("radar-base-ref-precip-type-na-contours")
    }

    /* Listener Overrides & Animations */

    override fun updateOverlay(bitmap: Bitmap, timeStamp: String) {
        // Every path recycles the bitmap exactly once, so callers must not use it after this
        // returns.
        listener?.let {
            val context = OneTileManager.getContext()
            if (context != null){
                // Use to dispatch work back onto main thread
                Handler(context.mainLooper).post {
                    // update frame index
                    val index = baseTimestamps.indexOf(timeStamp)
                    // get total frames (animation frames limited to 5)
                    val total = loopTimes.take(5).size

                    listener?.onFrameAvailable(
                        timeStamp, index, total, bitmap, latLngBounds
                    )
                    bitmap.recycle()
                }
            } else {
                bitmap.recycle()
            }
        } ?: run {
            bitmap.recycle()
        }
    }

    override fun buildAnimationSequence(frameListener: OneTileFrameListener?) {
        listener = frameListener

        // Dispatch the available images to the listener
        listener?.let {
            val baseTimestamps = baseTimestamps.map {
                OneTileHelper.dateFromTimestamp(it)
            }

            // Timestamps that fail to parse are dropped, so the date list can be shorter than the
            // frames later delivered.
            val dates = baseTimestamps.mapNotNull { it }
            it.onImageTimesAvailable(dates)

            requestTiles()
        }
    }

    override fun getTile(x: Int, y: Int, zoom: Int): Tile? {
        Log.d(
            "OneTileRegionFrameProvider: getTile",
            "this.currentTimeStamp = $currentTimeStamp"
        )
        if (layerMaps.isEmpty()) return null
        val path = OneTilePath(x, y, zoom)
        val tile = OneTile(path)

        // With no current key the current time is used, which has no entry in frameKeys and so
        // maps to an empty layer time.
        val frameKey = currentTimeStamp ?: Calendar.getInstance().toISO8601()

        val tileUrl = buildTileRequest(tile, frameKey).url

        return tileUrl?.let {

            val defaultTileSize = 256

            val btmp = run{
                val requestBuilder = Request.Builder()
                // Without credentials the request carries no Authorization or Accept headers.
                ApiServiceManager.authGrantCredentials?.let { credentials ->
                    requestBuilder.header("Authorization", "${credentials.tokenType} ${credentials.accessToken}")
                    requestBuilder.header("Accept", "image/png")
                    requestBuilder.header("Accept-Language", "en-US")
                }
                requestBuilder.url(it)

                // This fetch blocks the calling thread until the tile arrives.
                OneTileHelper.requestSynchronous(OneTileServer.mHttpClient, requestBuilder.build())
            }

            Log.d("OneTileRegionFrameProvider: getTile", "data = ${btmp?.size}")
            // A null body still yields a 256 by 256 tile with no data rather than a null tile.
            Tile(defaultTileSize, defaultTileSize, btmp)
        }
    }
}
