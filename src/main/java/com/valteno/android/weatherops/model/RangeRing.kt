/*
 * Describes a circle around a location and gets the rings for a tile by its type. Other types get
 * an empty list.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.Location
import com.soltanex.android.location.LocationTileInterface

data class RangeRing(
    val coordinate: LatLng,
    val radiusKm: Double,
    val displayName: String,
    val locationId: Int
) {
    /**
     * Metres, set once at construction. Declared in the body, it is left out of equals and copy.
     */
    var radius = radiusKm * 1000

    companion object {
        fun rangeRings(location: LocationTileInterface) : List<RangeRing> {
            return when(location) {
                is Location -> location.rangeRings
                is WxOpsCompanyAsset -> location.rangeRings
                else -> emptyList()
            }
        }
    }
}
