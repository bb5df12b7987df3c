package com.soltanex.android.maps.frame

/**
 * A pairing of potentially mixed layer and timestamp entities.
 * @param baseLayer The region layer this mapping belongs to.
 * @param frameKeys A mapping from frame key (frame index, from 0, and the base anchor timestamp) to this layer's
 * frame timestamp.
 * @param mappedDates A mapping of each layer to a map from this layer's frame timestamps to the matching frame
 * timestamp on that layer.
 */
data class SwarmLayerMapping(
    val baseLayer: String,
    val frameKeys: Map<String, String>,
    val mappedDates: Map<String, Map<String, String>>
)
