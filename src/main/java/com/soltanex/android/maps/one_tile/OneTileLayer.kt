package com.soltanex.android.maps.one_tile

import com.soltanex.android.maps.utils.RectD
import com.soltanex.android.maps.utils.worldBounds
import com.google.android.gms.maps.GoogleMap

/** Description of the current base layer/layer parameters and time indices */
class OneTileLayer (
    val allRegions: List<OneTileRegion>,
    val baseLayer: String,
    val layerParams: String,
    var styleParams: String?
) {

    var frameTimes: OneTileFrameTimes? = null

    var regionLayer: String = DEFAULT_REGION_LAYER

    /**
     * Ordered largest area first; the containment search scans it in reverse so the smallest
     * region that covers the view is picked.
     */
    var activeRegions: List<OneTileRegion> = allRegions.sortedBy { it.worldBounds.area() }.reversed()

    private fun calculateRegionLayer(
        map: GoogleMap,
        visibleRect: RectD,
    ): String? {

        // If the whole visible rect lies within a region, use that region's layer
        activeRegions.reversed().firstOrNull { it.worldBounds.contains(visibleRect) }
            ?.also { return it.layer }


        // To be a bit smarter, see which region has the most relevant tile
        // area showing in the current map (knowing that many regions may be included within larger outer layers)
        val tileSet = OneTileSet.mapVisibleRectTiles(map)
        val maxImageAreaBySet = buildMap {
            activeRegions.forEach { region ->
                val overlappedTileCount = tileSet.tiles.count { tile ->
                    region.worldBounds.intersects(tile.worldBounds)
                }
                // Regions with no overlapping tiles are left out, so the map is empty when nothing
                // overlaps and the fallback below is used.
                if (overlappedTileCount > 0) {
                    // Keyed by layer, so regions sharing a layer keep the count of the last one
                    // put.
                    put(region.layer, overlappedTileCount)
                }
            }
        }
            .maxByOrNull { it.value }
        // Scans from the smallest region upward, so the most specific region touching the view
        // wins when no tile overlap was counted.
        val periferalRegion = activeRegions.reversed().firstOrNull { it.worldBounds.intersects(visibleRect) }
        // Returns null only when no region overlaps the view; the caller then falls back to the
        // default layer.
        return maxImageAreaBySet?.key ?: periferalRegion?.layer
    }

    internal fun updateRegionLayer (
        map: GoogleMap
    ) {

        // World bounds of the currently visible map area
        val visibleRegion = map.projection.visibleRegion
        val visibleBounds = visibleRegion.worldBounds()

        // Get more specific region layer
        regionLayer = calculateRegionLayer(map, visibleBounds) ?: DEFAULT_REGION_LAYER
    }

    companion object {

        /** If no region can be identified, the default layer that provides contours is used */
        const val DEFAULT_REGION_LAYER = "radar-base-ref-precip-type-na-contours"

    }
}
