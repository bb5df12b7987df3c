/*
 * Finds the tiles at one zoom level that cover a map's visible bounds, and records the geographic
 * extent of those tiles. The corner tile paths are computed first, and the init block then fills
 * the tile list and geoBounds from them.
 */
package com.soltanex.android.maps.utils

import com.soltanex.android.maps.tile.SwarmTile
import com.soltanex.android.maps.tile.SwarmTilePath
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLngBounds

class SwarmTileSet(visibleBounds: LatLngBounds, googleMapZoom: Int) {
    val northeastTilePath = SwarmProjection.latLngToTilePath(
        visibleBounds.northeast,
        googleMapZoom)
    val southwestTilePath = SwarmProjection.latLngToTilePath(
        visibleBounds.southwest,
        googleMapZoom)
    val tiles = ArrayList<SwarmTile>()
    val geoBounds: LatLngBounds

    companion object {
        fun mapVisibleRectTiles(map: GoogleMap): SwarmTileSet{
            val mapVisibleBounds = map.projection.visibleRegion.latLngBounds
            val mapRoundedZoomLevel = map.roundedMapZoom()
            val realVisibleTileSet = SwarmTileSet(
                visibleBounds = mapVisibleBounds,
                googleMapZoom = mapRoundedZoomLevel
            )
            return realVisibleTileSet
        }
    }

    /**
     * Runs after the corner path initializers above, which it reads. For SW (3, 5) and NE (4, 4),
     * it adds four tiles, column by column. If the northeast x is smaller than the southwest x,
     * the range is empty and no tiles are added.
     */
    init {
        // Tile rows grow southwards, so y runs from the northeast tile to the southwest tile
        for (tx in southwestTilePath.x..northeastTilePath.x) {
            for (ty in northeastTilePath.y..southwestTilePath.y) {
                tiles += SwarmTile(SwarmTilePath(tx, ty, googleMapZoom))
            }
        }

        val basePointNE = SwarmTilePath(
            x = northeastTilePath.x,
            y = northeastTilePath.y,
            zoom = googleMapZoom
        )
        val basePointSW = SwarmTilePath(
            x = southwestTilePath.x,
            y = southwestTilePath.y,
            zoom = googleMapZoom
        )

        val tileBoundsNE = SwarmProjection.tilePathToGeobounds(basePointNE)
        val tileBoundsSW = SwarmProjection.tilePathToGeobounds(basePointSW)
        // Joins the outer corners of the two corner tiles, so geoBounds extends out to whole tile
        // edges rather than stopping at the visible bounds.
        geoBounds = LatLngBounds(
            tileBoundsSW.southwest,
            tileBoundsNE.northeast
        )
    }
}
