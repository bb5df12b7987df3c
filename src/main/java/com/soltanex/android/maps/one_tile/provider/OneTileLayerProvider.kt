package com.soltanex.android.maps.one_tile.provider

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.Log

import com.soltanex.android.maps.one_tile.OneTileCache
import com.soltanex.android.maps.one_tile.OneTileHelper
import com.soltanex.android.maps.one_tile.OneTilePath
import com.soltanex.android.maps.one_tile.OneTileRequest
import com.soltanex.android.maps.one_tile.listener.OneTileFrameListener
import com.soltanex.android.maps.one_tile.listener.OneTileServerListener
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.Tile
import com.google.android.gms.maps.model.TileProvider

/**
 * An abstract class implementing [TileProvider].
 */
abstract class OneTileLayerProvider : OneTileServerListener, TileProvider {

    // coordinates of the corner tiles
    lateinit var southwestTilePath: OneTilePath
    lateinit var northeastTilePath: OneTilePath

    // if set, the totalTiles will be numHorizontalTiles * numVerticalTiles
    var numHorizontalTiles: Int = 0
    var numVerticalTiles: Int = 0

    // current timestamp
    var currentTimeStamp: String? = null

    // the current user's map bounds
    var latLngBounds: LatLngBounds? = null

    // frame listener
    var listener: OneTileFrameListener? = null

    // class that will hold the completed tiles for an animation frame, format <animationTimeStamp, List<Tiles>>
    private var completedTiles = HashMap<String, ArrayList<OneTileRequest>>()

    // reused when drawing each tile
    private val mBitmapPaint = Paint()
    /**
     * These rects are shared across tiles and are only written inside the synchronized block that
     * calls generateAnimationFrame.
     */
    private val mSrcRect = Rect()
    private val mDestRect = Rect()

    /**
     * [TileProvider] overwrite, requesting a tile to display on the map
     *
     */
    abstract override fun getTile(tileX: Int, tileY: Int, zoom: Int): Tile?

    /**
     * Abstract method to initiate the build animation sequence process. The instantiating class should override this implementation.
     *
     */
    abstract fun buildAnimationSequence(frameListener: OneTileFrameListener?)

    /**
     * [OneTileServerListener] implementation for Tile server
     *
     */
    override fun onTileAvailable(request: OneTileRequest, data: ByteArray?) {
        // If either count is zero, totalTiles is zero and no list size can match it after an add,
        // so no frame is ever generated.
        val totalTiles: Int = numHorizontalTiles * numVerticalTiles
        synchronized(completedTiles) {
            var tiles: ArrayList<OneTileRequest>? = completedTiles[request.frameTime]
            if (tiles == null) {
                tiles = ArrayList()
            }

            // add the tile to a list of tiles for this animation frame
            tiles.add(request)
            completedTiles[request.frameTime] = tiles

            // if all the tiles have arrived, create the texture
            if (tiles.size == totalTiles) {
                generateAnimationFrame(tiles)
                // The frame's entry is dropped once drawn, so a later tile with the same frameTime
                // starts a new list. A repeated request counts toward the total like a distinct
                // one.
                completedTiles.remove(request.frameTime)
            }
        }
    }

    /**
     * Abstract method to notify the instantiating class when the animation sequence has completed, and will set the overlay tile.
     *
     */
    abstract fun updateOverlay(bitmap: Bitmap, timeStamp: String)

    /**
     * Once all the tiles have arrived for an animation frame, generate the frame as a Bitmap.
     * After the Bitmap is generated, the instantiating class will be notified of its completion,
     * and add the generated Bitmap to its tile overlay for map display.
     *
     */
    private fun generateAnimationFrame(tiles: List<OneTileRequest>) {
        "generateAnimationFrame ...".also { Log.d(OneTileLayerProvider::class.java.simpleName, it) }

        // create the bitmap for the texture
        val mWidth = numHorizontalTiles * 256
        // For example, 3 by 2 tiles give a 768 by 512 bitmap.
        val mHeight = numVerticalTiles * 256
        val bitmap: Bitmap? = OneTileHelper.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888)

        // draw the bitmap
        bitmap?.let {
            // initiating canvas
            val canvas = Canvas(bitmap)

            // normalize each index that will be drawn
            for (tile in tiles) {
                // get x, and y of the tile image
                val currentXTile: Int = tile.tilePath.x
                val currentYTile: Int = tile.tilePath.y

                // Columns are counted from the southwest (west) corner. With southwest x = 10,
                // tile x = 12 lands at 512 pixels.
                val mapTilePosX: Int = (currentXTile - southwestTilePath.x) * 256
                // Rows are counted from the northeast corner because tile y grows southward, so
                // the northeast row is the top row of the bitmap.
                val mapTilePosY: Int = (currentYTile - northeastTilePath.y) * 256

                // source and destination rectangles of the tile
                val tileW: Int = 256 - 1
                val tileH: Int = 256 - 1
                // This calls Rect.set(0, 0, 255, 255). The right and bottom edges are exclusive,
                // so a 255 by 255 source area is scaled into the 256 by 256 destination.
                mSrcRect[0, 0, tileW] = tileH
                mDestRect[mapTilePosX, mapTilePosY, mapTilePosX + 256] = mapTilePosY + 256

                // get the tile from the cache
                OneTileCache.checkCache(tile)?.let { data ->
                    Log.d(OneTileLayerProvider::class.java.simpleName, "OneTileCache.checkCache(request): data.size = ${data.size}")

                    // A tile missing from the cache, or one that fails to decode, leaves its area
                    // of the frame undrawn.
                    OneTileHelper.decodeByteArray(data, 0, data.size)?.let { bitmapTile ->
                        canvas.drawBitmap(bitmapTile, mSrcRect, mDestRect, mBitmapPaint)
                        // The decoded tile's pixels are already copied onto the canvas, so its
                        // memory is released right away.
                        bitmapTile.recycle()
                    }
                }
            }

            Log.d(OneTileLayerProvider::class.java.simpleName, "\n\ngenerateAnimationFrame: tiles = $tiles")
            // tiles is never empty here, because this runs only when its size equals a total of at
            // least one. Every entry shares the same frameTime.
            updateOverlay(bitmap, tiles[0].frameTime)
        }
    }
}
