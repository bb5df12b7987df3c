/*
 * Fetches a station's JSON configuration either over HTTP or from the bundled asset, converts the
 * bytes to a JsonObject and posts it as EventConfigurationFeedUpdated. Setting stationId resets
 * mLastUpdated to the distant past and the status to DONE. refresh does nothing until a station is
 * set and skips while LOADING. With live data it enqueues a request on LocationManager.httpClient,
 * and the callback records status, error and time before parsing. setUseLiveData(false) replaces
 * the network path with loadLocalMediaConfig.
 */
package com.soltanex.android.location.feeds

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.feeds.events.EventConfigurationFeedUpdated
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.toJsonObject
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Response

/**
 * Feed json mediafiles and configuration data.
 */
class ConfigurationFeed : Feed() {

    var stationId: String? = null
        set(value) {
            // Nothing to do if the station didn't change
            if (value != null && value == field) { return }

            field = value

            //Dirty it for the next refresh.
            this.mLastUpdated = Date.distantPast()
            this.mStatus = EnumFeedStatus.DONE
        }

    private var liveDataEnabled = true

    override fun expectedResponseObjectType(): Class<*> { return JsonObject::class.java }

    fun loadLocalMediaConfig() {
        val data = FileHelper.readAsset("plist/default.json")

        if (data != null) {
            this.parseObject(data, null)
        }
    }

    override fun parseObject(inData: Any?, inError: String?) {

        // If we have an error
        if (inData == null || inError != null) { return }

        // Send off the event
        val object_ = (inData as ByteArray?)?.toJsonObject()

        // Bytes that don't convert to a JsonObject return here, so no event is posted.
        EventConfigurationFeedUpdated.postEvent(this, object_ ?: return)

    }

    /**
     * Unlike the base Feed.refresh, inForceRefresh and the refresh interval are not consulted;
     * only a missing station or a LOADING status stops it.
     */
    override fun refresh(inForceRefresh: Boolean ) {
        if (this.stationId == null) { return }

        // If we're already loading, don't try again until we're done.
        if (this.mStatus != null && this.mStatus == EnumFeedStatus.LOADING) { return }

        this.mStatus = EnumFeedStatus.LOADING

        if (liveDataEnabled) {
            val inUrlString = this.requestUrlString() ?: return

            val request = HttpHelper.buildRequest(inUrlString, this.requestParameters(), null)

            if (request != null) {
                object : UrlCallback(true) {
                    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                        this@ConfigurationFeed.mStatus = EnumFeedStatus.FAILED
                        // Setting FAILED clears the LOADING guard, so the next refresh call can
                        // try again.
                        this@ConfigurationFeed.lastError = HttpHelper.getResponseMessage(response, exception)
                    }

                    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                        this@ConfigurationFeed.mStatus = EnumFeedStatus.DONE
                        this@ConfigurationFeed.lastError = null
                        this@ConfigurationFeed.mLastUpdated = Date()

                        this@ConfigurationFeed.parseObject(data, null)
                    }
                }.let {
                    LocationManager.httpClient.newCall(request).enqueue(it)
                }
            }
        } else {
            this.mStatus = EnumFeedStatus.DONE
            this.lastError = null
            this.mLastUpdated = Date()

            // Status is already DONE before parsing, so a refresh triggered from a handler of the
            // posted event isn't stopped by the LOADING check.
            this.loadLocalMediaConfig()
        }

    }

    override fun requestParameters(): Map<String, String>? { return null }
    override fun requestUrlString(): String? { return String.format(Locale.getDefault(), "https://content.weather.example/clients/ACME/%s/%s/%s_3.json", PlatformHelper.packageName, this.stationId, this.stationId) }

    fun setUseLiveData(inFlag: Boolean) { liveDataEnabled = inFlag }
}
