/*
 * Records on a MediaAlertListFeed how a fetch ended, taking either the resulting JSON or an
 * IOException.
 */
package com.soltanex.android.location.feeds

import com.soltanex.android.core.dates.Date
import com.google.gson.JsonObject
import java.io.IOException

class MediaAlertListFeedCallback(private val feed: MediaAlertListFeed) :
    Function2<JsonObject?, IOException?, Unit> {
    override fun invoke(jsonObject: JsonObject?, e: IOException?) {
        // A null exception means success; status, error and timestamp are set before parsing the
        // JSON, which may itself be null.
        if (e == null) {
            this.feed.mStatus = Feed.EnumFeedStatus.DONE
            this.feed.lastError = null
            this.feed.mLastUpdated = Date.now()
            this.feed.parseObject(jsonObject, null)
        } else {
            this.feed.mStatus = Feed.EnumFeedStatus.FAILED
            this.feed.lastError = e.localizedMessage
        }
    }
}
