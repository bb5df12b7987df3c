/*
 * Runs a geocoding HTTP request through OkHttp and hands the decoded body to a subclass parser,
 * reporting results or an error message to a GeocoderCallback. The in-flight call is kept in
 * activeCall, which cancel and isCanceled read and which each completion clears only if it still
 * holds that same call. The companion classifies query strings and builds display names from
 * Android Address objects.
 */
package com.soltanex.android.core.geocoder

import android.location.Address
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.location.GeocoderLocation
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.falseIfNull
import com.soltanex.android.utils.extensions.isComprisedOfCharacterSet
import com.soltanex.android.utils.extensions.performInBackground
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

abstract class BaseGeocoder {

    /**
     * Written by doLookup and touched from OkHttp completion callbacks and the background cancel
     * block, hence volatile.
     */
    @Volatile
    private var activeCall: Call? = null
    var mGpsPosition: LatLng? = null

    fun cancel() {
        val callToCancel = activeCall
        if (callToCancel != null) {
            // Cancelling is done off the calling thread, and the call is taken here so that a
            // lookup started afterwards is not the one cancelled.
            performInBackground {
                callToCancel.apply {
                    if (!isCanceled()) {
                        cancel()
                    }

                    // Cleared only if no newer lookup has replaced the call meanwhile.
                    if (activeCall === this) {
                        activeCall = null
                    }
                }
            }
        }
    }

    fun doLookup(inHttpClient: OkHttpClient?,
                 inRequest: Request,
                 callback: GeocoderCallback?) {

        // Without a client the lookup is dropped and the callback is never invoked.
        val client = inHttpClient ?: return

        val urlCallback = object: UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                // The body is always decoded as UTF-8, whatever charset the response declares.
                val text = data.toString(Charsets.UTF_8)
                val result = parseResponse(text)

                // The callback runs before activeCall is cleared, so isCanceled read during it
                // still reflects this call.
                callback?.onSuccess(this@BaseGeocoder, result)
                if (activeCall === call) {
                    activeCall = null
                }
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                callback?.onFailure(this@BaseGeocoder, HttpHelper.getResponseMessage(response, exception))
                if (activeCall === call) {
                    activeCall = null
                }
            }
        }

        // A new lookup replaces activeCall without cancelling an earlier one; that earlier call's
        // completion then leaves the newer reference in place because of the identity checks.
        activeCall = client.newCall(inRequest)
        activeCall?.enqueue(urlCallback)
    }

    val isCanceled: Boolean
        get() = activeCall?.isCanceled().falseIfNull()

    abstract fun parseResponse(response: Any?): List<GeocoderLocation>

    companion object {

        internal fun countryNameForCode(inTwoDigitCode: String): String? {
            val resources = FileHelper.loadAssetPropertyListDictionary("plist/countryCodes.mp3")

            // Null if the dictionary cannot be loaded or the code maps to something other than a
            // String.
            return resources?.get(inTwoDigitCode) as? String
        }

        /**
         *  examples:
         *  AIA Anguilla
         *  CYN Cynthiana
         *  FOD Fond du Lac
         */
        internal fun isAirportCode(inQueryString: String?): Boolean {
            inQueryString?.run {
                // Exactly three characters, all uppercase A to Z, e.g. "FOD" passes while "fod" or
                // "FODX" fail.
                return (length == 3) && this.isComprisedOfCharacterSet("ABCDEFGHIJKLMNOPQRSTUVWXYZ")
            }

            return false
        }

        /**
         * examples:
         * 7030
         * 22304
         * 92834
         * 94016
         */
        internal fun isPostalCode(inQueryString: String?): Boolean {
            return inQueryString?.isComprisedOfCharacterSet("0123456789") ?: false
        }

        internal fun locationNameFromAddress(inAddress: Address): String? {
            // An address without a locality yields no name.
            var placeName: String? = inAddress.locality ?: return null

            // e.g. admin area "New York" looks up the string resource abbrev_New_York; when that
            // lookup is non-null the name becomes the locality, a comma and that abbreviation,
            // otherwise the bare locality.
            placeName?.let { name ->
                inAddress.adminArea?.let { adminArea ->
                    ResourceHelper.getStringByName(
                            "abbrev_%s".format(
                                    Locale.US,
                                    adminArea.replace(' ', '_')
                            )
                    )?.let { abbreviation ->

                        // has both a locality and a region
                        placeName = "%s, %s".format(name, abbreviation)
                    }

                }
            }

            return placeName
        }
    }

    interface GeocoderCallback {

        fun onSuccess(provider: BaseGeocoder,
                      results: List<GeocoderLocation>)

        fun onFailure(provider: BaseGeocoder,
                      error: String)
    }

}
