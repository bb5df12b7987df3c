/*
 * Checks that a JSON coordinate array holds exactly one ring of [longitude, latitude] pairs, then
 * scans that ring for its north, south, east and west extremes. Any ring count other than one
 * throws.
 */
package com.valteno.android.weatherops.customevents

import com.soltanex.android.utils.extensions.arrayAtIndex
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonArray

class WDTRegion
/** Initialize Map Element
 * @param inCoords Vertices that make up the bounding region of the custom event
 */
@Throws(Exception::class)
constructor(inCoords: JsonArray) {
    init {
        if(inCoords.size() == 1) {
            inCoords[0].asJsonArray?.let{
                val points = it.size()
                var north = 0.0
                var east = 0.0
                var south = 0.0
                var west = 0.0
                // Seeding from the first point keeps every extreme inside the data. Starting from
                // 0.0 would pin the bounds to zero: if all points lie west of 0, east would
                // wrongly stay 0.
                val coord: JsonArray = it[0].asJsonArray

                coord.let{
                    west = it[0].asDouble
                    east = it[0].asDouble
                    south = it[1].asDouble
                    north = it[1].asDouble
                }


                (0 until points).forEach { i ->
                    it.arrayAtIndex(i)?.let{
                        // Index 1 is latitude and index 0 is longitude. Entries for which
                        // arrayAtIndex gives null are skipped.
                        if (it[1].asDouble > north) north = it[1].asDouble
                        if (it[0].asDouble < west) west = it[0].asDouble
                        if (it[1].asDouble < south) south = it[1].asDouble
                        if (it[0].asDouble > east) east = it[0].asDouble

                    }
                }
                LatLng(north, west)
                LatLng(south, east)
            } ?:kotlin.run {
                throw Exception("array not found")
            }

        } else {
            // An empty array also ends up here.
            throw Exception("too many coords")
        }

    }
}
