/*
 * Models one media:content entry of an RSS item and parses it from Gson JSON. The JsonArray
 * overload passes each element through the JsonObject overload and collects the results, and
 * RssItem.fromJson stores that list. RssItem then picks entries by MIME type and by how close
 * their mSize width is to a wanted size.
 */
package com.soltanex.android.location.feeds.model.rss

import com.soltanex.android.utils.extensions.longValueForKey
import com.soltanex.android.utils.extensions.floatValueForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonArray
import com.google.gson.JsonObject

/**
 * Captures actual RSS media content from an RSS/Feed item.
 */
class RssMediaContent: Cloneable {

    var mMedium: String? = null
    var mUrl: String? = null
    var mType: String? = null
    var mFileSize: Long = 0
    var mBitrate: Long = 0
    var mDuration: Long = 0
    /**
     * Each instance owns its own size object, which fromJson fills in place and clone copies, so
     * no two contents share one.
     */
    var mSize: RssMediaSize = RssMediaSize()

    /**
     * Returns a clone of the RSS content.
     */
    public override fun clone(): RssMediaContent {
        val clone = RssMediaContent()
        clone.mMedium = this.mMedium
        clone.mUrl = this.mUrl
        clone.mType = this.mType
        clone.mSize = this.mSize.clone()
        clone.mFileSize = this.mFileSize
        clone.mBitrate = this.mBitrate
        clone.mDuration = this.mDuration
        return clone
    }

    companion object {
        /**
         * Returns a list of [RssMediaContent] initialized using the data contained within [inJson].
         */
        fun fromJson(inJson: JsonArray?): List<RssMediaContent> {
            val result = ArrayList<RssMediaContent>()
            inJson?.let { json_array ->
                json_array.forEach { json_element ->
                    val currContent = fromJson(json_element.asJsonObject)
                    currContent?.let{
                        result.add(it)
                    }
                }
            }
            return result
        }

        /**
         * Returns an [RssMediaContent] initialized with the contents of [inJson].
         */
        fun fromJson(inJson: JsonObject?): RssMediaContent? {
            var result: RssMediaContent? = null
            inJson?.let { json_object ->
                result = RssMediaContent()
                result?.apply {
                    mUrl = json_object.stringForKey("url")
                    mType = json_object.stringForKey("type")
                    mMedium = json_object.stringForKey("medium")

                    try {
                        mBitrate = json_object.longValueForKey("bitrate")
                        mFileSize = json_object.longValueForKey("fileSize")
                        // The duration value is multiplied by 1000, so a JSON duration of 12 is
                        // stored as 12000.
                        mDuration = json_object.longValueForKey("duration") * 1000

                        mSize.apply {
                            mHeight = json_object.floatValueForKey("height")
                            mWidth = json_object.floatValueForKey("width")
                        }

                    } catch (e: NumberFormatException) {
                        // Any NumberFormatException resets all numeric fields and the size to
                        // zero, including values parsed before the failing key. For example, a
                        // valid bitrate followed by a bad fileSize still ends with bitrate 0. The
                        // string fields set above are kept.
                        mBitrate = 0
                        mFileSize = 0
                        mDuration = 0

                        mSize.apply {
                            mHeight = 0.0f
                            mWidth = 0.0f
                        }
                    }
                }
            }
            return result
        }
    }
}
