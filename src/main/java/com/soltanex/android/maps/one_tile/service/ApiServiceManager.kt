/*
 * Holds one lazily built Retrofit client for the tile auth service, plus the last map-tile grant.
 * with() builds ApiManager on its first call and returns that same instance afterwards. The use
 * case calls with(context).getOneTileApiServices(), makes the auth request, and stores the grant's
 * result in authGrantCredentials when the audience is the map-tile one. ApiManager feeds Retrofit
 * an OkHttp client that has a 10 MiB disk cache and 60-second timeouts, and a Gson converter.
 */
package com.soltanex.android.maps.one_tile.service

import android.content.Context
import com.soltanex.android.maps.one_tile.model.AuthGrantCredentials
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import java.io.File
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

internal object ApiServiceManager {

    /**
     * Stays null until an auth call for the map-tile audience succeeds; each later such call
     * replaces it.
     */
    var authGrantCredentials: AuthGrantCredentials? = null

    private var apiManager: ApiManager? = null

    /**
     * The context is read only for its cacheDir, where the HTTP cache folder is created.
     */
    internal class ApiManager(context: Context) {

        /**
         * 10 * 1024 * 1024 = 10,485,760 bytes of HTTP response cache in a folder of its own: the
         * weather services' cache uses the app cache directory itself.
         */
        private val cacheSize = 10 * 1024 * 1024

        /**
         * callTimeout also bounds the whole call, retries included, to 60 seconds.
         */
        private val OKHTTP_CLIENT: OkHttpClient = OkHttpClient.Builder()
            .cache(Cache(File(context.cacheDir, "one_tile_http"), cacheSize.toLong()))
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        private val RETROFIT: Retrofit = Retrofit.Builder()
            .baseUrl("https://map.api.tiles.example/v1/")
            .client(OKHTTP_CLIENT)
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder()
                .setPrettyPrinting()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setPrettyPrinting()
                .create()))
            .build()

        fun getOneTileApiServices(): OneTileServices {
            // Retrofit.create builds a new service proxy on each call over the same client.
            return RETROFIT.create(OneTileServices::class.java)
        }
    }

    /**
     * Only the first call's context is used; later calls return the stored instance and ignore the
     * context they pass.
     */
    internal fun with(context: Context): ApiManager {
        if (apiManager == null) {
            apiManager = ApiManager(context)
        }
        return apiManager ?: ApiManager(context)
    }

}
