/*
 * Describes a named place whose coordinates are readable separately and as a LatLng.
 */
package com.soltanex.android.core.location

import com.soltanex.android.core.extras.LatLng

interface LocationInterface {
    val latitude: Double
    val longitude: Double
    var name: String
    var latLng: LatLng
}
