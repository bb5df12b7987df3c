/*
 * Maps coordinates to tile indices, and a tile back to the coordinate of its top-left corner, by
 * way of BingQuadPixel.
 */
package com.soltanex.android.location.maps.bing

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.exp

internal class BingQuadTile private constructor(var x: Int, var y: Int) {
    /**
     * Uses only inTile and inLevel and never reads the receiver's own x and y; tile (0, 0) at
     * level 1 gives about latitude 85.05 and longitude -180.
     */
    fun latLngFromTile(
        inTile: BingQuadTile,
        inLevel: BingQuadLevel
    ): LatLng {
        val pixel: BingQuadPixel = BingQuadPixel.quadPixelFromTile(inTile)
        val mapSize: Double = BingQuadTileHelper.pixelsForLevel(inLevel).toDouble()
        val lonX: Double = BingQuadTileHelper.clip(pixel.x.toDouble(), 0.0, (mapSize - 1)) / mapSize - 0.5
        val latY: Double = 0.5 - BingQuadTileHelper.clip(pixel.y.toDouble(), 0.0, (mapSize - 1)) / mapSize
        val latitude: Double = 90 - 360 * atan(exp(-latY * 2 * PI)) / PI
        val longitude: Double = 360 * lonX
        return LatLng(latitude, longitude)
    }

    companion object {
        fun make(inX: Int, inY: Int): BingQuadTile {
            return BingQuadTile(inX, inY)
        }

        fun quadTileForCoordinate(inLatLng: LatLng, inLevel: BingQuadLevel): BingQuadTile {
            val pixel: BingQuadPixel = BingQuadPixel.quadPixelFromCoordinate(inLatLng, inLevel)
            return quadTileFromPixel(pixel)
        }

        fun quadTileFromPixel(inPixel: BingQuadPixel): BingQuadTile {
            // Integer division by 256 picks the tile holding the pixel; pixels from
            // quadPixelFromCoordinate are never negative, so this rounds down.
            return make((inPixel.x / 256), (inPixel.y / 256))
        }
    }
}
