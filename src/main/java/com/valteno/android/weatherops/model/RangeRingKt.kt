/*
 * Builds map range rings from two sources. A Location's rings come from its stored ranged
 * locations, looked up by rangedLocationId. An asset's rings are its parsed rings, all centred on
 * the asset's coordinate.
 */
package com.valteno.android.weatherops.model

import com.soltanex.android.location.Location
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.managers.rangedLocationId

val Location.rangeRings: List<RangeRing>
    get() {
        val ringIterator = DataManager.rangedLocationManager.rangedLocations(rangedLocationId)
        return ringIterator.map {
            RangeRing(latLng, it.radius, it.name, it.id)
        }
    }

val WxOpsCompanyAsset.rangeRings: List<RangeRing>
    get() {
        // An asset without a coordinate yields an empty list rather than rings with no centre.
        return coordinate()?.let { coord ->
            rings().map { ring ->
                RangeRing(coord, ring.radiusKm(), ring.displayName(), ring.alertableLocationId())
            }
        }.orEmpty()
    }
