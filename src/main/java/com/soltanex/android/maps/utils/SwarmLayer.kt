/*
 * Picks which region's layer name to draw for the current map view. activeRegions holds the
 * regions ordered largest area first, and updateRegionLayer reads it to set regionLayer.
 */
package com.soltanex.android.maps.utils

import com.soltanex.android.maps.SwarmRegion
import com.soltanex.android.maps.frame.SwarmFrameTimes
import com.google.android.gms.maps.GoogleMap

class SwarmLayer (
    val allRegions: List<SwarmRegion>,
    val baseLayer: String,
    val layerParams: String,
    var styleParams: String?
){
    companion object{
        const val DEFAULT_REGION_LAYER = "nalowaltradarcontours"
    }

    var frameTimes: SwarmFrameTimes? = null

    /**
     * Sorting by area and then reversing puts the largest region first, and reversing also flips
     * the order of regions with equal area.
     */
    var activeRegions: List<SwarmRegion> = allRegions
        .sortedBy { region ->
            region.worldBounds.area()
        }
        .reversed()

    var regionLayer: String = DEFAULT_REGION_LAYER

    internal fun updateRegionLayer(map: GoogleMap) {
        val mapRegion = map.projection.visibleRegion
        val mapRegionBounds = mapRegion.worldBounds()

        // The smallest region that fully encloses the visible area wins (activeRegions is largest first).
        val containingRegion = activeRegions.reversed().firstOrNull { region ->
            region.worldBounds.contains(mapRegionBounds)
        }

        // When no region encloses the view, the layer whose region covers the most visible tiles
        // is chosen, then the smallest region touching the view, then the default.
        regionLayer = containingRegion?.layer ?: run {
            val mapTiles = SwarmTileSet.mapVisibleRectTiles(map)
            // toMap keys by layer name, so regions sharing a name keep the later count instead of
            // a sum. For counts A=4 and B=6, B is chosen.
            activeRegions.map { region ->
                region.layer to mapTiles.tiles.count { region.worldBounds.intersects(it.worldBounds) }
            }
            .filter { (_, intersectionCount) -> intersectionCount > 0 }
            .toMap()
            .maxByOrNull { (_, intersectionCount) ->
                intersectionCount
            }
            ?.key
            ?: activeRegions.reversed()
                .firstOrNull { region ->
                    region.worldBounds.intersects(mapRegionBounds)
                }
                ?.layer
                ?: DEFAULT_REGION_LAYER
        }
    }
}
