package com.soltanex.android.maps.one_tile.model

/**
 * One entry of the timestamps response: the valid frame times of a layer.
 */
data class OneTileFrameTimestampsData(
    val timestamps: List<String>? = null
)
