package com.soltanex.android.location.feeds.model.rss

import com.soltanex.android.utils.extensions.floatValueForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Representation of a Thumbnail from a media:thumbnail element in a media rss feed
 */
class RssMediaThumbnail : Cloneable {
    /**
     * The thumbnail image URL
     */
    var mUrl: String? = null

    /**
     * The thumbnail size
     */
    var mSize: RssMediaSize = RssMediaSize()

    public override fun clone(): RssMediaThumbnail {
        return RssMediaThumbnail().also {
            it.mUrl = mUrl
            // The size is cloned too, so resizing the copy never changes the original's size.
            it.mSize = mSize.clone()
        }
    }

    companion object {

        /**
         * Parse the media thumbnails from the provided media:thumbnail JSON
         */
        fun fromJson(inJson: JsonArray?): List<RssMediaThumbnail> {
            val thumbnails: MutableList<RssMediaThumbnail> = ArrayList()
            // A null array gives an empty list, not null, so callers can iterate without checks.
            if (inJson == null) return thumbnails

            inJson.forEach { element ->
                val json = element.asJsonObject
                val thumbnail = fromJson(json)
                if (thumbnail != null) thumbnails.add(thumbnail)
            }
            return thumbnails
        }

        /**
         * Parse the media thumbnail from the provided media:thumbnail JSON
         */
        internal fun fromJson(inJson: JsonObject?): RssMediaThumbnail? {
            if (inJson == null) return null
            return RssMediaThumbnail().also { thumbnail ->
                thumbnail.mUrl = inJson.stringForKey("url")
                // Height and width are read independently; a missing key leaves whatever
                // floatValueForKey returns for it.
                thumbnail.mSize.mHeight = inJson.floatValueForKey("height")
                thumbnail.mSize.mWidth = inJson.floatValueForKey("width")
            }
        }
    }
}
