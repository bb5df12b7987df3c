/*
 * Converts coordinates and tiles into global pixel positions in a Mercator pixel space whose width
 * doubles with each level.
 */
package com.soltanex.android.location.maps.bing

import com.google.android.gms.maps.model.LatLng
import kotlin.math.PI
import kotlin.math.ln
import kotlin.math.sin

internal class BingQuadPixel private constructor(var x: Int, var y: Int) {
    companion object {
        fun make(inX: Int, inY: Int): BingQuadPixel {
            return BingQuadPixel(inX, inY)
        }

        fun quadPixelFromCoordinate(
            inCoordinate: LatLng,
            inLevelOfDetail: BingQuadLevel
        ): BingQuadPixel {
            val latitude = BingQuadTileHelper.clip(inCoordinate.latitude, BingQuadTileHelper.MIN_LATITUDE, BingQuadTileHelper.MAX_LATITUDE)
            val longitude =
                    BingQuadTileHelper.clip(inCoordinate.longitude, BingQuadTileHelper.MIN_LONGITUDE, BingQuadTileHelper.MAX_LONGITUDE)
            val x: Double = (longitude + 180) / 360.0
            val sinLatitude: Double = sin(latitude * PI / 180)
            // y runs from near 0 at the northern limit to near 1 at the southern limit; clipping
            // the latitude first keeps the logarithm finite.
            val y: Double = 0.5 - ln((1 + sinLatitude) / (1 - sinLatitude)) / (4 * PI)

            val mapSize: Int = BingQuadTileHelper.pixelsForLevel(inLevelOfDetail)
            // Adding 0.5 rounds to the nearest pixel, kept within 0 to mapSize-1; for example,
            // latitude 0 and longitude 0 at level 1 give mapSize 512 and pixel (256, 256).
            val pixelX: Int = BingQuadTileHelper.clip(x * mapSize + 0.5, 0.0, (mapSize - 1).toDouble()).toInt()
            val pixelY: Int = BingQuadTileHelper.clip(y * mapSize + 0.5, 0.0, (mapSize - 1).toDouble()).toInt()
            return make(pixelX, pixelY)
        }

        fun quadPixelFromTile(inTile: BingQuadTile): BingQuadPixel {
            // Gives the tile's top-left pixel, at 256 pixels per tile.
            return make(inTile.x * 256, inTile.y * 256)
        }
    }
}
