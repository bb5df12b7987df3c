/*
 * Groups arriving tiles by frame time and turns each complete group into one overlay bitmap for
 * that frame. Each onTileAvailable call adds its request to the group for its frame time. Once the
 * group holds numHorizontalTiles * numVerticalTiles requests, it is removed and passed to
 * composeTiles. composeTiles draws the cached tile bytes onto one canvas and hands the result to
 * the subclass's updateOverlay. The grid counts and both corner tile paths must be set before
 * tiles arrive, because composeTiles reads the lateinit paths.
 */
package com.soltanex.android.maps.frame

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import com.soltanex.android.maps.tile.SwarmTileCache
import com.soltanex.android.maps.tile.SwarmTilePath
import com.soltanex.android.maps.tile.SwarmTileRequest
import com.soltanex.android.maps.tile.SwarmTileServerListener
import com.soltanex.android.maps.utils.SwarmHelper
import com.soltanex.android.maps.utils.SwarmLayer
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.UrlTileProvider
import java.net.URL

/**
 * A tile provider for animated swarm overlays, regulated through the caching system.
 *
 *
 * When tiles are produced from the cache or the tile server, they are stored per frame time.  When
 * all of the tiles for a given frame are available, based on the calculated bounds, the tiles are
 * combined as a single bitmap and passed to [updateOverlay].
 */
abstract class SwarmFrameProvider(
        val map: GoogleMap,
        val swarmLayer: SwarmLayer
) : UrlTileProvider(256, 256), SwarmTileServerListener {
    /**
     * Pending tile requests keyed by frame time; reads and writes happen only inside the
     * synchronized block in onTileAvailable.
     */
    private val completedTiles = HashMap<String, ArrayList<SwarmTileRequest>>()

    private val paint = Paint()

    private val sourceRect = Rect()
    private val destRect = Rect()

    var numHorizontalTiles = 0
    var numVerticalTiles = 0


    lateinit var currentTimeStamp: String
    var latLngBounds: LatLngBounds? = null

    lateinit var northeastTilePath: SwarmTilePath
    lateinit var southwestTilePath: SwarmTilePath

    var listener: SwarmFrameListener? = null


    companion object {
        /**
         * The key base name used for animated overlay frames.
         */
        const val KEY_BASE = "frame"
    }



    private fun composeTiles(inTileRequests: ArrayList<SwarmTileRequest>) {
        val composedTiles = SwarmHelper.createBitmap(numHorizontalTiles * 256,
                numVerticalTiles * 256, Bitmap.Config.ARGB_8888)
        if (null != composedTiles) {
            val canvas = Canvas(composedTiles)
            for (tileRequest in inTileRequests) {
                // Columns count from the southwest tile and rows from the northeast (top) tile;
                // for example, southwest x 10 and tile x 12 give xDelta 2, which places the tile
                // at pixel x 512.
                val xDelta = tileRequest.tilePath.x - southwestTilePath.x
                val yDelta = tileRequest.tilePath.y - northeastTilePath.y

                val x = xDelta * 256
                val y = yDelta * 256

                // The indexing operator calls Rect.set(left, top, right, bottom).
                sourceRect[0, 0, 255] = 255
                destRect[x, y, x + 256] = y + 256

                // Pixels come from the cache rather than the callback's data, so a tile missing
                // from the cache leaves its cell undrawn.
                val bytes = SwarmTileCache.checkCache(tileRequest)
                if (null != bytes) {
                    val bitmap = SwarmHelper.decodeByteArray(bytes, 0,
                            bytes.size)

                    if (null != bitmap) {
                        canvas.drawBitmap(bitmap, sourceRect, destRect, paint)
                        bitmap.recycle()
                    }
                }
            }
        }

        // The first request's frame time stands for the whole group, because every request in the
        // group shares one frame time; updateOverlay is called even when bitmap creation returned
        // null.
        updateOverlay(composedTiles, inTileRequests[0].frameTime)
    }


    abstract fun updateOverlay(bitmap: Bitmap?,
                               timeStamp: String)


    abstract override fun getTileUrl(x: Int, y: Int, zoom: Int): URL?


    override fun onTileAvailable(request: SwarmTileRequest, data: ByteArray?) {
        val numTiles = numHorizontalTiles * numVerticalTiles
        synchronized(completedTiles) {
            var tiles = completedTiles[request.frameTime]
            if (null == tiles) {
                tiles = ArrayList()
            }
            tiles.add(request)

            completedTiles[request.frameTime] = tiles
            // Every call adds an entry, so a repeated request for the same tile also counts toward
            // numTiles.
            if (tiles.size == numTiles) {
                completedTiles.remove(request.frameTime)
                // Composition runs while the lock is held, so tiles arriving for other frames wait
                // until it finishes.
                composeTiles(tiles)
            }
        }
    }


    abstract fun buildAnimationSequence(frameListener: SwarmFrameListener?)
}
