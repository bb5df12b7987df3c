package com.valteno.android.weatherops

import com.soltanex.android.location.maps.lightning.LightningStrike
import com.soltanex.android.location.maps.lightning.LightningStrikeData
import kotlin.math.floor
import kotlin.math.pow

/**
 * The lightning-strike cache behind the lightning map layer. The clusterer writes each new batch of
 * strikes here and then asks for the strikes to draw in the visible bounds.
 */
object LibNative {

    /**
     * Holds only what filtering and drawing use. The type is kept as the enum ordinal so the
     * filter can shift by it.
     */
    private class CachedStrike(val lon: Double, val lat: Double, val time: Long, val type: Int)

    /**
     * Keyed by the strike identifier, so a strike delivered again by a later feed update is kept
     * once.
     */
    private val strikes = HashMap<String, CachedStrike>()

    /**
     * On-screen size of a grid cell that keeps one strike, in map pixels; the cell shrinks as the
     * map zooms in, so more strikes show.
     */
    private const val CELL_PIXELS = 16.0

    @Synchronized
    fun lightningCacheWriteStrikes(inStrikes: Set<LightningStrike>?) {
        inStrikes?.forEach {
            // A repeated identifier overwrites the earlier entry with the newer values. A null set
            // leaves the cache unchanged.
            strikes[it.identifier] = CachedStrike(it.getLongitude(), it.getLatitude(), it.timeStamp, it.type.ordinal)
        }
    }

    @Synchronized
    fun lightningCachePurge() {
        strikes.clear()
    }

    /**
     * The strikes inside the bounds (west, south, east, north in degrees; west > east crosses the
     * 180th meridian), at most one per grid cell at this zoom, the newest in each cell.
     *
     * @param inTypeFilter Bit (1 shl type.ordinal) per LightningStrike.EnumStrikeType to keep; 0
     * keeps every type.
     * @param inMaxStrikes The most strikes to return, newest first; 0 or less returns all.
     */
    @Synchronized
    fun getLightningMarkersForBounds(
        inWest: Double,
        inSouth: Double,
        inEast: Double,
        inNorth: Double,
        inZoom: Float,
        inTypeFilter: Int,
        inMaxStrikes: Int,
    ): LightningStrikeData {
        // Degrees per map pixel at this zoom, times the cell size. At zoom 0 that is 360 / 256 *
        // 16 = 22.5 degrees; at zoom 4 it is 360 / 4096 * 16 = 1.40625.
        val cellDegrees = 360.0 / (256.0 * 2.0.pow(inZoom.toDouble())) * CELL_PIXELS
        val newestPerCell = HashMap<Long, CachedStrike>()
        for (strike in strikes.values) {
            // Filter 0b101 keeps the types with ordinals 0 and 2.
            if (inTypeFilter != 0 && inTypeFilter and (1 shl strike.type) == 0) continue
            if (strike.lat < inSouth || strike.lat > inNorth) continue
            // When west > east the box spans the 180th meridian, so a longitude on either side of
            // it is inside.
            val inLons = if (inWest <= inEast) strike.lon in inWest..inEast else strike.lon >= inWest || strike.lon <= inEast
            if (!inLons) continue
            // Column in the high 32 bits, row in the low. Adding 180 and 90 keeps both indexes
            // from going negative. At 22.5-degree cells, longitude 0 falls in column 8.
            val cell = (floor((strike.lon + 180.0) / cellDegrees).toLong() shl 32) or floor((strike.lat + 90.0) / cellDegrees).toLong()
            val kept = newestPerCell[cell]
            if (kept == null || kept.time < strike.time) {
                newestPerCell[cell] = strike
            }
        }

        // Newest first, so the cut below drops the oldest strikes.
        var result = newestPerCell.values.sortedByDescending { it.time }
        if (inMaxStrikes > 0 && result.size > inMaxStrikes) {
            result = result.subList(0, inMaxStrikes)
        }
        // Parallel arrays: index i of each describes the same strike.
        return LightningStrikeData(
            DoubleArray(result.size) { result[it].lon },
            DoubleArray(result.size) { result[it].lat },
            DoubleArray(result.size) { result[it].time.toDouble() },
        )
    }
}
