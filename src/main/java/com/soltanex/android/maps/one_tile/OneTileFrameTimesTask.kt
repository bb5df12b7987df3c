/*
 * Fetches valid frame timestamps for each comma-separated layer. The constructor fills the
 * manager's timestamp URL template once per layer, and run enqueues one asynchronous call per URL.
 * Each successful response is parsed as a JSON list, and the first entry's timestamps are stored
 * under that layer in one shared OneTileFrameTimes. The listener is notified after every response
 * rather than once at the end, and it is held weakly, so a collected listener receives nothing.
 * Only the most recently enqueued call is tracked, so cancel and the canceled check act on that
 * call alone.
 */
package com.soltanex.android.maps.one_tile

import android.util.Log
import com.soltanex.android.maps.one_tile.listener.OneTileFrameTimesListener
import com.soltanex.android.maps.one_tile.model.OneTileFrameTimestampsData
import com.soltanex.android.maps.one_tile.service.ApiServiceManager
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.splitToArray
import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import java.io.IOException
import java.lang.ref.WeakReference
import java.lang.reflect.Type

internal class OneTileFrameTimesTask(inListener: OneTileFrameTimesListener, inLayers: String) : Runnable {

    /**
     * Reset only in run; once any layer parses, later callbacks in the same run report completion.
     */
    private var success = false
    private var httpCall: okhttp3.Call? = null
    private val listenerRef: WeakReference<OneTileFrameTimesListener> = WeakReference(inListener)
    private var frameTimesUrls: MutableList<String> = mutableListOf()
    private val layers: Array<String> = inLayers.splitToArray(",")
    private val gson: Gson = Gson()
    private val validTimes = OneTileFrameTimes()

    init {
        val url = OneTileManager.oneTileTimestampsUrl()

        Log.d("OneTileFrameTimesTask", "inLayers = $inLayers")

        val size = layers.size
        for (index in 0 until size) {
            // Each layer name fills the template's format slot, so "a,b" yields two URLs in layer
            // order.
            val fullUrl = String.format(url, layers[index])
            frameTimesUrls.add(fullUrl)
        }
    }

    private val isCanceled: Boolean
        get() {
            return httpCall?.isCanceled() ?: false
        }

    private fun onPostExecute(inFrameTimes: OneTileFrameTimes?, inError: String?) {
        // When the tracked call was canceled, the result is dropped without notifying the
        // listener.
        if (!isCanceled) {

            // Once cleared, a later cancel does nothing and returns null.
            httpCall = null

            val listener = listenerRef.get()
            listener?.let {
                if (success) {
                    it.onFrameTimesTaskDidComplete(inFrameTimes)
                } else {
                    it.onFrameTimesTaskDidFail(inError ?: "An error occurred.")
                }
            }
        }
    }

    private fun parseFrames(index: Int, inData: ByteArray) {
        var error: String? = null

        try {

            val dataString = inData.toString(Charsets.UTF_8)
            val listType: Type = object : TypeToken<List<OneTileFrameTimestampsData>>() {}.type
            val timestamps: List<OneTileFrameTimestampsData> = gson.fromJson(dataString, listType)

            // Only the first entry's timestamps are used; an empty list stores an empty list for
            // the layer.
            validTimes.addLayerTimes(layers[index], timestamps.firstOrNull()?.timestamps ?: listOf<String>())

            success = true

            Log.d("OneTileFrameTimesTask", "parseFrames: validTimes: $validTimes")

        } catch (ex: JSONException) {
            error = ex.localizedMessage
        } catch (ex: JsonParseException) {
            error = ex.localizedMessage
        }

        // Runs after every layer response, so the listener sees the accumulated times once per
        // layer.
        onPostExecute(validTimes, error)

    }

    private fun requestFrames() {

        for ((layerIndex, url) in frameTimesUrls.withIndex()) {

            val client = OneTileManager.httpClient

            val request = Request.Builder().apply {
                val authGrantCreds = ApiServiceManager.authGrantCredentials
                // Headers are added only when credentials exist; otherwise the request carries
                // just the URL.
                authGrantCreds?.let {  creds ->
                    header("Authorization", "${creds.tokenType} ${creds.accessToken}")
                    header("Accept", "application/json")
                    header("Accept-Language", "en-US")
                }
                url(url)
            }

            val callback = object : UrlCallback(true) {
                override fun onFailure(call: okhttp3.Call?, response: Response?, exception: IOException) {
                    onPostExecute(null, exception.localizedMessage)
                }

                override fun onSuccess(call: okhttp3.Call, response: Response, data: ByteArray) {
                    // layerIndex is captured per iteration, which ties each response to its own
                    // layer.
                    Log.d("OneTileFrameTimesTask", "frameTimesUrls: Layer: ${layers[layerIndex]}")
                    parseFrames(layerIndex, data)
                }
            }

            // Each iteration overwrites httpCall, so after the loop it refers to the last layer's
            // call.
            httpCall = client.newCall(
                request.build())

            httpCall?.enqueue(callback)

        }
    }

    fun cancel(): Unit? {
        return httpCall?.cancel()
    }

    override fun run() {
        // Clears the previous outcome before the new requests start.
        success = false
        requestFrames()
    }

}
