/*
 * Builds a new OkHttp client on each invoke, with its own dispatcher and interceptors.
 */
package app.weather

import com.soltanex.android.networking.GzipRequestInterceptor
import com.soltanex.android.networking.OperationQueue
import com.soltanex.android.networking.UserAgentInterceptor

import kotlin.jvm.functions.Function0

import okhttp3.Dispatcher
import okhttp3.OkHttpClient

internal object HttpClientFactory : Function0<OkHttpClient> {
    override fun invoke(): OkHttpClient {
        // Asynchronous calls of this client run on the OperationQueue given to the Dispatcher.
        val dispatcher = Dispatcher(OperationQueue(1))
        val userAgentInterceptor = UserAgentInterceptor()
        val gzipRequestInterceptor = GzipRequestInterceptor()

        // Interceptors run in the order added: user agent first, then gzip.
        return OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .addInterceptor(userAgentInterceptor)
            .addInterceptor(gzipRequestInterceptor)
            .build()
    }
}
