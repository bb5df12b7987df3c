package com.soltanex.android.maps.frame

/**
 * Holds the base layer name plus two nested maps keyed by two strings each.
 */
data class SwarmLayerMapping(
    val baseLayer: String,
    val frameKeys: Map<String, Map<String, String>>,
    val mappedDates: Map<String, Map<String, String>>
)
