/*
 * Lets an AtomEntry be placed and grouped by the Maps clustering library. Its position comes from
 * the entry's location, the title is empty, and the snippet and z-index are left unset.
 */
package com.soltanex.android.location.maps

import com.soltanex.android.location.feeds.model.atom.AtomEntry
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.clustering.ClusterItem

class ClusteredAtomEntry : AtomEntry(), ClusterItem {

    override fun getPosition(): LatLng {
        val loc = location
        // A missing location falls back to 0.0, 0.0, so such entries still cluster at that point.
        val latitude = loc?.latitude ?: 0.0
        val longitude = loc?.longitude ?: 0.0
        return LatLng(latitude, longitude)
    }

    override fun getTitle(): String = ""

    override fun getSnippet(): String? = null

    override fun getZIndex(): Float? = null
}
