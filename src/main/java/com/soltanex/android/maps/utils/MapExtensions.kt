package com.soltanex.android.maps.utils

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.VisibleRegion

/*
* File containing extensions used to simplify the use of GoogleMaps functions.
* */

fun GoogleMap.roundedMapZoom() = Math.floor(this.cameraPosition.zoom.toDouble()).toInt()

/*
* Returns the host managed map frame as a rectangle in the world coordinate system.
* */
fun VisibleRegion.worldBounds(): RectD {
    // Corners are projected separately; left and bottom come from the southwest, top and right
    // from the northeast.
    val northeast = latLngBounds.northeast
    val southwest = latLngBounds.southwest
    val projection: SwarmProjection = SwarmProjection
    val northeastPoint: PointD = projection.latLngToWorldCoord(northeast)
    val southwestPoint: PointD = projection.latLngToWorldCoord(southwest)

    // Top takes the northeast y, matching RectD's convention where top is below bottom numerically
    // and isEmpty demands bottom greater than top.
    return RectD(southwestPoint.x, northeastPoint.y, northeastPoint.x, southwestPoint.y)
}
