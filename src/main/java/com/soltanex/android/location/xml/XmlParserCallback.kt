/*
 * Connects the asynchronous download started by XmlParser.downloadAndParse to that parser: a
 * successful response's bytes go to parse, while a failure reports null to its listener.
 */
package com.soltanex.android.location.xml

import com.soltanex.android.networking.UrlCallback
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

internal class XmlParserCallback(private val parser: XmlParser) : UrlCallback(true) {
    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        val listener = parser.mListener
        listener?.onFeedParsed(null)
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        parser.parse(data)
    }
}
