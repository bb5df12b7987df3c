/*
 * Adapts a UrlCallback to a JSON callback: a failure passes null with the exception, and a success
 * passes the parsed body with a null error.
 */
package app.push

import com.soltanex.android.networking.UrlCallback
import com.google.gson.JsonObject
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

/**
 * Parse callback from push response
 */
internal class JsonCallback(private val callback: ((JsonObject?, IOException?) -> Unit)?) : UrlCallback(true) {
    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        callback?.invoke(null, exception)
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        // Parsing uses only the body bytes, not the call or the response.
        val resp: JsonObject? = call.parseJsonBody(response, data)

        callback?.invoke(resp, null)
    }
}
