/*
 * Builds a product list from a JSON array body and reports it as a success Result. A transport
 * failure becomes a failure Result.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.objectAtIndex
import com.soltanex.android.utils.helpers.GsonHelper
import com.valteno.android.weatherops.model.WxOpsProduct
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class ProductsUrlCallback(private val callback: Function1<Result<List<WxOpsProduct>>, Unit>) : UrlCallback(true) {

    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        callback(Result.failure(exception))
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        val products = ArrayList<WxOpsProduct>()
        val itemsArray = GsonHelper.jsonArrayFromData(data)

        for (c in 0 until itemsArray.size()) {
            // Elements for which objectAtIndex yields null are skipped, so three elements with one
            // null give two products. An empty array gives an empty success list.
            itemsArray.objectAtIndex(c)?.let {
                products.add(WxOpsProduct(it))
            }
        }

        callback(Result.success(products))
    }
}
