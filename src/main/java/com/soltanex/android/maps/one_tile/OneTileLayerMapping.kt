package com.soltanex.android.maps.one_tile

/** Represents the mapping between visible frames, base layers, etc. */
data class OneTileLayerMapping(
    val baseLayer: String,
    val frameKeys: Map<String, String>,
    val mappedDates: Map<String, Map<String, String>>
)
