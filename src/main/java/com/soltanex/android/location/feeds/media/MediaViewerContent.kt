/*
 * Describes one item for a media viewer: image or video addresses, title, author and date. type
 * and the video MIME type change only together, through setType. isLiveStream is true only when
 * that video type is the HLS playlist type application/x-mpegURL.
 */
package com.soltanex.android.location.feeds.media

import com.soltanex.android.core.dates.Date

class MediaViewerContent {

    var imageUrl: String? = null
    var videoUrl: String? = null
    var videoThumbnail: String? = null
    var title: String? = null
    var author: String? = null
    var date: Date? = null
    var type: EnumType? = null
        private set
    private var videoType: String? = null
    var animatedImagesInfo: MediaAnimatedImagesInfo? = null

    fun isLiveStream(): Boolean {
        return "application/x-mpegURL" == videoType
    }

    fun setType(inType: EnumType, inVideoType: String?) {
        type = inType
        videoType = inVideoType
    }

    fun videoType(): String? {
        return videoType
    }

    companion object {}

    enum class EnumType {
        IMAGE,
        VIDEO,
        ANIMATED_IMAGE
    }
}
