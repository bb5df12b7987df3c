package com.soltanex.android.maps.frame

import com.soltanex.android.maps.SwarmManager
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.splitToArray
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException
import java.lang.ref.WeakReference

/**
 * An object that retrieves image frame times from the image frame times server for a set of map
 * layers.
 *
 * The image frame times request/response is performed asynchronously, with the results being
 * delivered to the specified `FrameTimesListener` instance via the `onFrameTimesTaskDidComplete` or
 * `onFrameTimesTaskDidFail` methods upon success or failure, respectively.
 *
 * Similarly, this listener is unretained.  As such, it follows that the owner of this
 * listener should maintain a strong reference to said listener throughout the request/response
 * lifecycle to ensure proper operability.
 *
 * @property layersArray An array [String] representing the map layers for which valid image frame times
 * should be retrieved from the image frame times server.
 *
 * @property listenerRef A [FrameTimesListener] instance that work in conjunction with
 * `SwarmFrameTimes` to retrieve valid image frame times from the image frame times server.
 * The instance is wrapped in a [WeakReference].
 */
class FrameTimesTask
/**
 * Constructor initialization.
 *
 *
 * Note that the `inListener` instance is wrapped in a `WeakReference`.
 *
 * @param inListener A [FrameTimesListener] instance to be notified of the image frame time
 * retrieval operation results.
 *
 * @param inLayers A [String] representing the map layers for which valid image frame times
 * should be retrieved from the image frame times server.
 *
 * @see [WeakReference]
 */(inListener: FrameTimesListener, inLayers: String) : Runnable {
    private val listenerRef: WeakReference<FrameTimesListener> = WeakReference<FrameTimesListener>(inListener)
    private val layersArray: Array<String> = inLayers.splitToArray(",")
    private var call: Call? = null
    private val requestUrl = String.format("%s/swarmweb/valid_frames?products=%s&format=json",
            SwarmManager.swarmBaseUrl(), inLayers)
    private var succeeded: Boolean = false

    private fun deliver(inSwarmFrameTimes: SwarmFrameTimes?, inErrMessage: String?) {
        val failedWithoutTimes = (inSwarmFrameTimes == null || inSwarmFrameTimes.isEmpty()) && inErrMessage == null
        // Returns without notifying only when the call was cancelled; a failure with no times and no
        // error message, e.g. an IOException whose message is null, is still reported below.
        if (call != null && call!!.isCanceled()) {
            return
        }

        call = null
        // The listener is only weakly held, so it may already have been collected; in that case
        // the result is dropped without notice.
        val listener: FrameTimesListener? = listenerRef.get()
        if (null != listener) {
            // The outcome is read from the succeeded flag, not from the arguments, so run() must
            // clear it before each new request.
            if (succeeded) {
                listener.onFrameTimesTaskDidComplete(inSwarmFrameTimes)
            } else {
                // A parse or network failure that still carries an error message is reported here,
                // and the fixed text is used when that message is null.
                listener.onFrameTimesTaskDidFail(inErrMessage ?: "An error occurred.")
            }
        }
    }

    /**
     * Cancels any pending image frame times request-related activity.
     */
    fun cancel() {
        if (call != null) {
            call?.cancel()
        }
    }

    override fun run() {
        // Cleared first so that a task run again does not report success left over from an earlier
        // response.
        succeeded = false
        val httpClient = SwarmManager.httpClient
        val request = Request.Builder().url(requestUrl).build()

        val callback = object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                var errorMessage: String? = null
                var frameTimes: SwarmFrameTimes? = null
                try {
                    // The body is decoded as UTF-8 before being parsed as JSON.
                    val jsonObject = JSONObject(String(data, Charsets.UTF_8))
                    val swarmFrameTimes = SwarmFrameTimes()
                    // Every requested layer must appear as a JSON array; a single missing key
                    // throws JSONException, and the whole response is then reported as a failure,
                    // not a partial result.
                    for (layer in layersArray) {
                        val jsonArray = jsonObject.getJSONArray(layer)
                        val frameTimeList: MutableList<String> = mutableListOf()
                        for (j in 0 until jsonArray.length()) {
                            frameTimeList.add(jsonArray.getString(j))
                        }
                        swarmFrameTimes.addLayerTimes(layer, frameTimeList)
                    }
                    frameTimes = swarmFrameTimes
                    // Set only once all layers have parsed, so deliver() treats a partly parsed
                    // response as a failure.
                    succeeded = true
                } catch (e: JSONException) {
                    errorMessage = e.localizedMessage
                }
                deliver(frameTimes, errorMessage)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                val errMessage = exception.localizedMessage
                deliver(null, errMessage)
            }
        }

        // The call is stored before it is enqueued so that cancel() can reach it, and deliver()
        // can check it, while the request is in flight.
        call = httpClient.newCall(request)
        call?.enqueue(callback)
    }
}
