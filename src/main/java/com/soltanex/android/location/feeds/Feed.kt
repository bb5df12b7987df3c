package com.soltanex.android.location.feeds

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.helpers.FileHelper
import java.io.IOException
import java.util.Calendar
import okhttp3.Call
import okhttp3.Response

/**
 * Base for polled feeds: tracks status, last update time, last error and the in-flight call, and
 * hands the response bytes to parseObject.
 */
abstract class Feed {

    /**
     * Starting in the distant past makes shouldUpdate true on the first check.
     */
    var mLastUpdated = Date.distantPast()
    val lastUpdated: Date
        get() = mLastUpdated
    var lastError: String? = null
    var mStatus : EnumFeedStatus? = null
    private var refreshInterval = 0L
    private var call : Call? = null

    /**
     * Subclasses should override this if they support cannedData.
     */
    open fun cannedDataAssetPath(): String? {
        return null
    }

    /**
     * Returns the object that we expect back from the server.  Either ArrayList or JsonObject.
     */
    open fun expectedResponseObjectType(): Class<*> { return ArrayList::class.java }

    /**
     * Returns the url as a string.
     */
    abstract fun requestUrlString(): String?

    /**
     * Returns any http parameters that need to be added to the request.
     */
    abstract fun requestParameters(): Map<String, String>?

    /**
     * Parses out the result.  Assumes success if inError is nil.
     */
    abstract fun parseObject(inData: Any?, inError: String?)

    // Sets the refresh interval in milliseconds
    fun setRefreshInterval(inRefreshIntervalMillis: Long) { this.refreshInterval = inRefreshIntervalMillis }

    /**
     * Cancels the feed api request
     */
    open fun cancel() {
        // The status becomes FAILED rather than DONE, so the next refresh is allowed to start
        // again.
        call?.cancel()
        call = null
        mStatus = EnumFeedStatus.FAILED
    }

    /**
     * Makes the api request
     */
    open fun refresh( inForceRefresh: Boolean ) {
        // If we're already loading, don't try again until we're done.
        if ((mStatus != null && mStatus == EnumFeedStatus.LOADING) || call != null) { return }

        // Should we stop now?
        if ( !inForceRefresh && !this.shouldUpdate() ) { return }

        mStatus = EnumFeedStatus.LOADING

        // If we're using live data
        if (useLiveData()) {
            // Make sure we have a request location
            val inUrlString = this.requestUrlString() ?: run { mStatus = EnumFeedStatus.FAILED; return }

            // Make the request
            val request = HttpHelper.buildRequest(inUrlString, this.requestParameters(), null)

            // Fire off the call
            if (request != null) {
                object : UrlCallback(true) {

                    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                        this@Feed.mStatus = EnumFeedStatus.FAILED
                        this@Feed.lastError = HttpHelper.getResponseMessage(response, exception)
                        // Clearing the call on both paths is what lets the next refresh through.
                        this@Feed.call = null
                    }

                    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                        // For updates
                        this@Feed.mStatus = EnumFeedStatus.DONE
                        this@Feed.lastError = null
                        this@Feed.mLastUpdated = Date.now()
                        this@Feed.parseObject(data, null)
                        this@Feed.call = null
                    }
                }.let {
                    // The call is stored before enqueue so cancel() can reach it while it is in
                    // flight.
                    call = LocationManager.httpClient.newCall(request)
                    call?.enqueue(it)
                }
            } else {
                mStatus = EnumFeedStatus.FAILED
            }
        } else {
            // Load the data and set it up for update
            val data = FileHelper.readAsset(this.cannedDataAssetPath())

            mStatus = EnumFeedStatus.DONE
            lastError = null
            call = null
            mLastUpdated = Date.now()

            // Let our subclasses figure out this data.
            parseObject(data, null)
        }
    }

    open fun useLiveData(): Boolean { return true }

    // Should we update the feed or not?  This doesn't check the loading state.
    fun shouldUpdate(): Boolean {
        // A zero refresh interval always updates.  Otherwise update once the interval has passed since the last update.
        val shouldUpdate = (this.refreshInterval == 0L) || Date.offsetDate(this.lastUpdated, Calendar.MILLISECOND, this.refreshInterval.toInt()).isPast()

        return shouldUpdate
    }

    enum class EnumFeedStatus {
        DONE,
        LOADING,
        FAILED
    }
}
