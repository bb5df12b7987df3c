/*
 * Feed whose content comes from stream URLs handed in through setUrls rather than fetched. Both
 * request methods return null and parseObject does nothing. refresh ignores its flag and marks the
 * feed done at once, clears the error, stamps the current time and posts the update event.
 */
package com.soltanex.android.location.feeds.media

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.Feed
import com.soltanex.android.location.feeds.events.EventLiveStreamingFeedUpdated

class LiveStreamingFeed() : MediaFeed() {

    private var urls: List<String>? = null

    override fun requestParameters(): HashMap<String, String>? {
        return null
    }

    override fun requestUrlString(): String? {
        return null
    }

    override fun parseObject (inData: Any?, inError: String?) {
    }

    override fun refresh(inForceRefresh: Boolean) {
        mStatus = Feed.EnumFeedStatus.DONE
        lastError = null
        mLastUpdated = Date.now()
        EventLiveStreamingFeedUpdated.postEvent(this)
    }

    fun setUrls(inUrls: List<String>) {
        urls = inUrls
    }

    companion object {}

    inner class StreamInfo {

        var title: String? = null
        var imageName: String? = null
        var urls: Array<String>? = null
    }
}
