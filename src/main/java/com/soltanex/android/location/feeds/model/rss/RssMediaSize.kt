package com.soltanex.android.location.feeds.model.rss

/**
 * Captures an image or video size.
 */
class RssMediaSize(var mWidth: Float = 0.0F, var mHeight: Float = 0.0F): Cloneable {

    /**
     * Returns a clone of the RSS media size.
     */
    public override fun clone(): RssMediaSize {
        // A new instance is returned, so changing the clone's fields never touches the source.
        return RssMediaSize(this.mWidth, this.mHeight)
    }

}
