/*
 * Holds the shared constants and numeric helpers of the Bing tile math: clamping, map width per
 * level and ground resolution.
 */
package com.soltanex.android.location.maps.bing

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min

/**
 * This class contains method that help in retrieving a quad-tile quadKey used in order to
 * write Bing maps implementation
 *
 */
internal object BingQuadTileHelper {

    //region Constants
    const val MIN_LONGITUDE = -180.0
    const val MAX_LONGITUDE = 180.0
    const val MIN_LATITUDE = -85.05112878
    const val MAX_LATITUDE = 85.05112878
    const val EARTH_RADIUS = 6378137.0
    private const val TILE_SIZE = 256
    //endregion

    //region Helper Methods
    internal fun clip(
        inNumber: Double,
        inMinValue: Double,
        inMaxValue: Double
    ): Double {
        // Clamps the value into the range; if inMinValue exceeds inMaxValue, the result is
        // inMaxValue.
        return min(max(inNumber, inMinValue), inMaxValue)
    }

    internal fun mapScale(
        inLatitude: Double,
        inLevelOfDetail: BingQuadLevel,
        inScreenDpi: Int
    ): Double {
        return inScreenDpi / 0.0254 *
                groundResolution(inLatitude, inLevelOfDetail)
    }

    internal fun groundResolution(
        inLatitude: Double,
        inLevelOfDetail: BingQuadLevel
    ): Double {
        val clippedLatitude: Double =
            clip(inLatitude, MIN_LATITUDE, MAX_LATITUDE)
        // Gives meters per pixel as the circumference at that latitude divided by the map's pixel
        // width, about 156543 at the equator at level 0.
        return cos(clippedLatitude * PI / 180) * 2 * PI * EARTH_RADIUS /
                pixelsForLevel(inLevelOfDetail)
    }

    internal fun pixelsForLevel(inLevelOfDetail: BingQuadLevel): Int {
        // This is 256 times 2 to the power of the level; the Int result stays positive only up to
        // level 22.
        return TILE_SIZE shl inLevelOfDetail.toInteger()
    }
    //endregion
}
