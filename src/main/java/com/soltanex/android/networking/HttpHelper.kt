/*
 * Groups stateless helpers for building OkHttp clients and requests, adding Basic authorization
 * and JSON bodies, running calls, and turning responses into bytes or error text. buildRequest
 * goes through buildPartialRequest, which returns null for an unparsable URL. downloadUrlToFile
 * builds on that to fetch a URL asynchronously and write the bytes to a new file named for the
 * downloads directory. The shared media types and no-cache policy are created once and handed out
 * through read-only properties.
 */
package com.soltanex.android.networking

import android.os.Build
import android.os.Environment
import android.util.Base64
import com.soltanex.android.utils.extensions.writeByteArray
import com.soltanex.android.utils.helpers.FileHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.gson.JsonObject
import java.io.File
import java.io.IOException
import java.util.Locale
import java.util.concurrent.TimeUnit
import okhttp3.CacheControl
import okhttp3.Call
import okhttp3.Cookie
import okhttp3.CookieJar
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

// OkHttp
object HttpHelper {
    const val OK = 200
    const val ERR_BAD_REQUEST = 400
    const val ERR_UNAUTHORIZED = 401
    const val ERR_NOT_FOUND = 404
    const val ERR_GONE = 410
    const val ERR_CONFLICT = 409
    const val ERR_UNPROCESSABLE_ENTITY = 422
    const val ERR_INTERNAL_SERVER = 500

    const val LAST_MODIFIED = "Last-Modified"

    const val MIMETYPE_PDF = "application/pdf"
    const val MIMETYPE_PNG = "image/png"
    const val MIMETYPE_GIF = "image/gif"
    const val MIMETYPE_PLAINTEXT = "text/plain"
    const val MIMETYPE_HTML = "text/html"
    const val MIMETYPE_FORM_URL_ENCODED = "application/x-www-form-urlencoded"
    const val MIMETYPE_JSON = "application/json; charset=utf-8"
    const val MIMETYPE_OCTET = "application/octet"

    private val jsonMediaType: MediaType = MIMETYPE_JSON.toMediaType()
    private val octetMediaType: MediaType = MIMETYPE_OCTET.toMediaType()
    private val noCacheControl: CacheControl = CacheControl.Builder().noCache().build()

    enum class EnumHttpMethod {
        METHOD_GET,
        METHOD_DELETE,
        METHOD_POST,
        METHOD_PUT
    }

    val CONTENT_JSON: MediaType
        get() = jsonMediaType

    val CONTENT_OCTET: MediaType
        get() = octetMediaType

    val noCache: CacheControl
        get() = noCacheControl

    fun setAuthorization(inBuilder: Request.Builder, inUserName: String, inPassword: String): Request.Builder {
        // Joins name and password with a colon and encodes them as Base64 with NO_WRAP, so no line
        // break ends up in the header; for example "a" and "b" become "a:b" and the header "Basic
        // YTpi".
        val authToken = Base64.encodeToString(String.format("%s:%s", inUserName, inPassword).toByteArray(), Base64.NO_WRAP)
        val authHeader = String.format("Basic %s", authToken)
        // addHeader appends, so calling this twice on one builder sends two Authorization headers.
        return inBuilder.addHeader("Authorization", authHeader)
    }

    /**
     * The credential must already be encoded, because it is placed after "Basic " exactly as
     * given.
     */
    fun setAuthorization(inBuilder: Request.Builder, inEncodedAuth: String): Request.Builder {
        val authHeader = String.format("Basic %s", inEncodedAuth)
        return inBuilder.addHeader("Authorization", authHeader)
    }

    fun allCookiesJar(): CookieJar {
        return object : CookieJar {
            /**
             * Cookies are keyed by the exact HttpUrl, so a stored list returns only for a request
             * with the same full URL, path and query included, and each response replaces the list
             * for its URL.
             */
            private val cookies = HashMap<HttpUrl, List<Cookie>>()

            override fun loadForRequest(url: HttpUrl): List<Cookie> {
                return cookies[url] ?: ArrayList<Cookie>()
            }

            override fun saveFromResponse(url: HttpUrl, cookies: List<Cookie>) {
                this.cookies[url] = cookies
            }
        }
    }

    fun buildClient(inUserAgent: String): OkHttpClient {
        val interceptor = UserAgentInterceptor(inUserAgent)
        return OkHttpClient.Builder()
            .addInterceptor(interceptor)
            .build()
    }

    fun buildPartialRequest(
        urlString: String,
        queryParameters: Map<String, String?>? = null,
        headers: Map<String, String>? = null
    ) : Request.Builder? {
        // An unparsable URL makes the whole result null, and buildRequest and downloadUrlToFile
        // pass that null on.
        val builder = urlString.toHttpUrlOrNull()?.newBuilder() ?: return null

        queryParameters?.let {
            for (key in it.keys) {
                // addQueryParameter encodes name and value, and a null value adds the bare name;
                // for example "a" mapped to null gives "?a".
                builder.addQueryParameter(key, it[key])
            }
        }

        val requestBuilder = Request.Builder().url(builder.build())

        headers?.let {
            for ((key, value) in it) {
                // addHeader keeps any earlier header with the same name instead of replacing it.
                requestBuilder.addHeader(key, value)
            }
        }

        return requestBuilder
    }

    fun buildRequest(
        inUrlString: String,
        inQueryParameters: Map<String, String?>?,
        inHeaders: Map<String, String>?
    ) : Request? {
        val builder = buildPartialRequest(inUrlString, inQueryParameters, inHeaders)
        return builder?.build()
    }

    fun cancelCall(inCall: Call?) {
        if (inCall != null) {
            inCall.cancel()
        }
    }

    fun disableCaching(inBuilder: Request.Builder): Request.Builder {
        return inBuilder.cacheControl(CacheControl.Builder().noCache().build())
    }

    fun downloadUrlToFile(
        httpClient: OkHttpClient,
        urlString: String,
        fileExtension: String,
        callback: ((File?) -> Unit)?
    ) {
        // A malformed URL reports null to the callback immediately on the calling thread, and no
        // call is made.
        val request = buildRequest(urlString, null, null) ?: run { callback?.invoke(null); return }

        // The call is enqueued, so this returns before the download finishes.
        httpClient.newCall(request).enqueue(object : UrlCallback(true) {
            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                callback?.invoke(null)
            }

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                // If FileHelper returns no file, nothing is written and the callback gets null.
                val file = FileHelper.generateUniqueFile(Environment.DIRECTORY_DOWNLOADS, fileExtension)
                file?.writeByteArray(data)
                callback?.invoke(file)
            }
        })
    }

    fun emptyCallback(request: Request) = object : UrlCallback(false) {
        override fun onSuccess(call: Call, response: Response, data: ByteArray) {
            // ignored
        }

        override fun onFailure(call: Call?, response: Response?, exception: IOException) {
            // ignored
        }
    }

    fun getResponseMessage(inResponse: Response?, inException: IOException?): String {
        // A missing response counts as code 0, which forces the exception-message branch.
        val responseCode = inResponse?.code ?: 0
        val message1 = inException?.localizedMessage

        val message2 = inResponse?.message
        // A response with status text wins: 404 with "Not Found" gives "404: Not Found". Otherwise
        // the exception's message is used, and if that is null too the result is "unknown error".
        val message = if ((responseCode == 0) || (message2 == null)) {
            message1
        } else {
            String.format("%d: %s", responseCode, message2)
        }

        return message ?: "unknown error"
    }

    fun requestSynchronous(inClient: OkHttpClient, inRequest: Request): ByteArray? {
        return try {
            // Blocks the calling thread until the response arrives, and any exception, including a
            // network failure, yields null. The status code is not checked, so an error response
            // still returns its body bytes.
            val response = inClient.newCall(inRequest).execute()
            response.use { it.body?.bytes() }
        } catch (exception: Exception) {
            null
        }
    }

    fun responseBytes(inResponse: Response?): ByteArray? {
        return if (inResponse == null) {
            null
        } else {
            try {
                // use closes the response after its body is read, so a response can be turned into
                // bytes only once.
                inResponse.use { it.body?.bytes() }
            } catch (exception: Exception) {
                null
            }
        }
    }

    fun setPostBody(inBuilder: Request.Builder, inBody: JsonObject?): Request.Builder {
        val body = if (inBody == null) {
            // A null body still makes this a POST, sending an empty body with no content type.
            ByteArray(0).toRequestBody(null)
        } else {
            inBody.toString().toByteArray().toRequestBody(CONTENT_JSON)
        }

        return inBuilder.post(body)
    }

    fun setPutBody(inBuilder: Request.Builder, inBody: JsonObject?): Request.Builder {
        // Unlike setPostBody, a null body leaves the builder unchanged, so the request keeps its
        // earlier method, which is GET unless set.
        if (inBody == null) {
            return inBuilder
        }

        val body = inBody.toString().toByteArray().toRequestBody(CONTENT_JSON)
        return inBuilder.put(body)
    }

    fun setTimeout(inClient: OkHttpClient, inTimeoutMillis: Long): OkHttpClient {
        // newBuilder shares the original client's connection pool and dispatcher and changes only
        // the read timeout, leaving the original client as it was.
        return inClient.newBuilder().readTimeout(inTimeoutMillis, TimeUnit.MILLISECONDS).build()
    }

    fun userAgent(): String {
        val locale = Locale.getDefault()
        val args = arrayOf(PlatformHelper.appName, PlatformHelper.appVersionString, Build.MODEL, Build.VERSION.RELEASE)
        // The result looks like "Notes Android 1.2 (X1 - Android 14)", formatted with the default
        // locale.
        return String.format(locale, "%s Android %s (%s - Android %s)", *args)
    }
}
