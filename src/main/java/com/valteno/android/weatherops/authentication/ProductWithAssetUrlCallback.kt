/*
 * Passes a product-with-asset request's outcome through without parsing it. A success passes the
 * response and body bytes with a null exception, and a failure passes two nulls and the
 * IOException.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.networking.UrlCallback
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class ProductWithAssetUrlCallback(private val completion: Function3<Response?, ByteArray?, Exception?, Unit>) : UrlCallback(true) {

    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        completion.invoke(null, null, exception)
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        completion.invoke(response, data, null)
    }
}
