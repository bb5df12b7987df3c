/*
 * Forwards a product request's raw outcome to a three-argument completion without parsing it. A
 * success passes the response and bytes, and a failure passes only the exception.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.networking.UrlCallback
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class ProductUrlCallback(private val completion: Function3<Response?, ByteArray?, Exception?, Unit>) : UrlCallback(true) {

    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        // On failure the response is dropped, even when one was supplied.
        completion.invoke(null, null, exception)
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        completion.invoke(response, data, null)
    }
}
