package com.soltanex.android.networking

import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.Response
import okio.BufferedSink
import okio.GzipSink
import okio.buffer

/**
 * Compresses request bodies with gzip and marks them with "Content-Encoding: gzip". Requests
 * without a body, or already encoded, pass unchanged.
 */
class GzipRequestInterceptor : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val body = originalRequest.body
        // A body that already has an encoding is sent as is, so it is never compressed twice.
        if (body == null || originalRequest.header("Content-Encoding") != null) {
            return chain.proceed(originalRequest)
        }

        val compressedRequest = originalRequest.newBuilder()
            .header("Content-Encoding", "gzip")
            .method(originalRequest.method, gzip(body))
            .build()
        return chain.proceed(compressedRequest)
    }

    private fun gzip(body: RequestBody): RequestBody {
        return object : RequestBody() {
            override fun contentType(): MediaType? {
                return body.contentType()
            }

            // The compressed length is not known before writing.
            override fun contentLength(): Long {
                // OkHttp then sends the body with chunked transfer encoding.
                return -1
            }

            override fun writeTo(sink: BufferedSink) {
                val gzipSink = GzipSink(sink).buffer()
                body.writeTo(gzipSink)
                // Closing writes the gzip trailer; without it the server cannot inflate the body.
                gzipSink.close()
            }
        }
    }
}
