/*
 * Builds the set of tiles covering a visible map region at one zoom level: the corners are
 * projected to tile paths, the init block fills the rectangle between them, and geoBounds widens
 * the region to whole tiles.
 */
package com.soltanex.android.maps.one_tile

import com.soltanex.android.maps.utils.roundedMapZoom
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds

class OneTileSet(visibleBounds: LatLngBounds, googleMapZoom: Int) {

    // properties
    private val northeastLatLng: LatLng = visibleBounds.northeast
    private val southwestLatLng: LatLng = visibleBounds.southwest
    private val mutableTiles = ArrayList<OneTile>()
    /**
     * Exposes the backing list as a read-only List without copying it.
     */
    val tiles: List<OneTile>
        get() {
            return mutableTiles
        }

    // converted geodetic boundaries into tile boundaries
    val northeastTilePath: OneTilePath = OneTileProjection.latLngToTilePath(northeastLatLng, googleMapZoom)
    val southwestTilePath: OneTilePath = OneTileProjection.latLngToTilePath(southwestLatLng, googleMapZoom)

    // converted the tile boundaries back into geodetic coordinates for tile bounds within the given tile paths
    val geoBounds: LatLngBounds = with(
            OneTilePath(northeastTilePath.x, northeastTilePath.y, googleMapZoom) to
                        OneTilePath(southwestTilePath.x, southwestTilePath.y, googleMapZoom)
    ) {
        val northeast = OneTileProjection.tilePathToGeobounds(first)
        val southwest = OneTileProjection.tilePathToGeobounds(second)
        // Uses the southwest corner of the southwest tile and the northeast corner of the
        // northeast tile, so the bounds enclose whole tiles.
        LatLngBounds(southwest.southwest, northeast.northeast)
    }

    init {
        for (x in southwestTilePath.x..northeastTilePath.x) {
            // Y runs from the northeast path to the southwest one; a range whose start exceeds its
            // end adds no tiles.
            for (y in northeastTilePath.y..southwestTilePath.y) {
                mutableTiles.add(
                        OneTile(
                                OneTilePath(x, y, googleMapZoom)
                        )
                )
            }
        }
    }

    companion object {

        fun mapVisibleRectTiles(map: GoogleMap): OneTileSet {
            with(map.projection) {
                val latLngBounds = visibleRegion.latLngBounds
                return OneTileSet(latLngBounds, map.roundedMapZoom())
            }
        }
    }

}
