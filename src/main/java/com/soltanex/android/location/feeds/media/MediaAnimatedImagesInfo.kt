/*
 * Holds the size, cycle count, frame and pause durations, and frame list of an animated image.
 */
package com.soltanex.android.location.feeds.media

data class MediaAnimatedImagesInfo(

    var width: Int = 0,
    var height: Int = 0,
    var cycles: Int = 0,
    var frameDuration: Float = 0.0f,
    var pauseDuration: Float = 0.0f,
    var frameList: ArrayList<String>? = null
)
