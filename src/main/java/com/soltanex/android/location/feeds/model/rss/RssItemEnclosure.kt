package com.soltanex.android.location.feeds.model.rss

import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

/**
 * Captures details about RSS item media content.
 */
class RssItemEnclosure: Cloneable {

    var mType: String? = null
    var mUrl: String? = null

    /**
     * Returns a clone of the RSS enclosure.
     */
    public override fun clone(): RssItemEnclosure {
        val clone = RssItemEnclosure()
        clone.mType = this.mType
        clone.mUrl = this.mUrl
        return clone
    }

    companion object {
        /**
         * Returns an RssItemEnclosure initialized using data from [inJson].
         */
        fun fromJson(inJson: JsonObject?): RssItemEnclosure? {
            var result: RssItemEnclosure? = null
            // A non-null input always yields an enclosure, even when both fields are missing.
            inJson?.let { json ->
                result = RssItemEnclosure()
                result?.mType = json.stringForKey("type")
                result?.mUrl = json.stringForKey("url")
            }
            return result
        }
    }
}
