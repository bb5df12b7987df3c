/*
 * Delivers the outcome of an asset-list request to one completion function as a Result. A failure
 * wraps the IOException, and a success wraps the deserialized asset list.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.helpers.GsonHelper
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.model.WxOpsCompanyAssetSerializer
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class AssetsUrlCallback(private val callback: Function1<Result<List<WxOpsCompanyAsset>>, Unit>) : UrlCallback(true) {

    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        callback(Result.failure(exception))
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        // The body is read as a top-level JSON array, and deserializeArray turns that array into
        // the list.
        val json = GsonHelper.jsonArrayFromData(data)
        callback(Result.success(WxOpsCompanyAssetSerializer.deserializeArray(json)))
    }
}
