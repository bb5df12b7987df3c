/*
 * Holds keyframe animation settings for an RSS item and builds them from a JSON object. fromJson
 * reads the size, cycle count and frame and pause durations from the object's keys. clone returns
 * a copy whose size and URL list are separate objects, so RssItem.clone can hand out animations
 * that change without touching the original.
 */
package com.soltanex.android.location.feeds.model.rss

import com.soltanex.android.utils.extensions.floatValueForKey
import com.soltanex.android.utils.extensions.integerValueForKey
import com.google.gson.JsonObject

/**
 * Captures keyframe animation data.
 */
class RssItemAnimation: Cloneable {

    /**
     * Width and height come from integer JSON values converted to float, e.g. a width of 320
     * becomes 320.0f.
     */
    var mSize: RssMediaSize? = null
    var mCycles: Int = 0
    var mFrameDuration: Float = 0.0f
    var mPauseDuration: Float = 0.0f
    var mFrameUrls: ArrayList<String>? = null

    /**
     * Returns a copy of the [RssItemAnimation].
     */
    public override fun clone(): RssItemAnimation {
        val clone = RssItemAnimation()
        clone.mSize = this.mSize?.clone()
        clone.mCycles = this.mCycles
        clone.mFrameDuration = this.mFrameDuration
        clone.mPauseDuration = this.mPauseDuration
        // The list copy is a new ArrayList holding the same String references; the as? cast leaves
        // null when mFrameUrls is null.
        clone.mFrameUrls = this.mFrameUrls?.clone() as? ArrayList<String>
        return clone
    }

    companion object {
        // region Constants
        const val ATTR_HEIGHT = "height"
        const val ATTR_WIDTH = "width"
        const val ATTR_CYCLES = "cycles"
        const val ATTR_FRAME_DURATION = "frameDuration"
        const val ATTR_PAUSE_DURATION = "pauseDuration"
        // endregion

        /**
         * Initializes the [RssItemAnimation] using data contained within [inJson].
         */
        fun fromJson(inJson: JsonObject?): RssItemAnimation? {
            var result: RssItemAnimation? = null
            // A null inJson skips this block and returns null; any non-null object yields an
            // animation.
            inJson?.also { property_bag ->
                val height = property_bag.integerValueForKey("height")
                val width = property_bag.integerValueForKey("width")
                val newSize = RssMediaSize(width.toFloat(), height.toFloat())
                result = RssItemAnimation().apply {
                    mSize = newSize
                    mCycles = property_bag.integerValueForKey("cycles")
                    mFrameDuration = property_bag.floatValueForKey("frameDuration")
                    mPauseDuration = property_bag.floatValueForKey("pauseDuration")
                }
            }
            return result
        }
    }
}
