/*
 * Parses a successful company response, stores the company on the shared session, then reports it
 * as a Result. A failure reports the IOException instead.
 */
package com.valteno.android.weatherops.authentication

import app.push.parseJsonBody
import com.soltanex.android.networking.UrlCallback
import com.valteno.android.weatherops.model.WxOpsCompany
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class CompanyUrlCallback(private val callback: Function1<Result<WxOpsCompany>, Unit>) : UrlCallback(true) {

    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        callback(Result.failure(exception))
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        val json = call.parseJsonBody(response, data)
        val company = WxOpsCompany(json)
        // The company is stored first, so the completion already sees the new company in
        // WxOpsSession.
        WxOpsSession.currentCompany = company
        callback(Result.success(company))
    }
}
