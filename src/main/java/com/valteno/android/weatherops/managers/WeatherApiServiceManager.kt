/*
 * Builds Retrofit services for the weather and astronomy APIs. with() hands out a single
 * ApiManager. Each read of one of its service properties calls a factory here, which builds an
 * OkHttp client with its own interceptors, 60-second timeouts and a Gson converter. Both clients
 * use one disk Cache in the app cache directory. The weather converter also registers
 * deserializers for string-keyed maps, and these delegate to a plain Gson.
 */
package com.valteno.android.weatherops.managers

import android.content.Context
import com.soltanex.android.maps.one_tile.model.AuthGrantCredentials
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.reflect.TypeToken
import com.valteno.android.weatherops.remote_data.AstroApiServices
import com.valteno.android.weatherops.remote_data.WeatherApiServices
import com.valteno.android.weatherops.remote_data.model.WeatherConditionDescriptors
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsDailyDayTime
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object WeatherApiServiceManager {

    var weatherAuthGrantCreds: AuthGrantCredentials? = null
    var astroAuthGrantCreds: AuthGrantCredentials? = null

    /**
     * Set by the first with() call and kept for the life of the process, so a context passed to
     * later calls is not used.
     */
    private var apiManager: ApiManager? = null

    private var httpCache: Cache? = null

    @Synchronized
    private fun sharedCache(context: Context, maxSize: Long): Cache {
        return httpCache ?: Cache(context.cacheDir, maxSize).also { httpCache = it }
    }

    /**
     * Each read of weatherServices or astroServices builds a new OkHttp client and Retrofit
     * instance on the one shared cache, so callers should keep the service they get.
     */
    class ApiManager(val context: Context) {
        val weatherServices: WeatherApiServices
            get() {
                val retrofit: Retrofit = createRetrofitClientForWeather(context)
                return retrofit.create(WeatherApiServices::class.java)
            }

        val astroServices: AstroApiServices
            get() {
                val retrofit: Retrofit = createRetrofitClientForAstro(context)
                return retrofit.create(AstroApiServices::class.java)
            }

    }

    /**
     * Returns the stored ApiManager, and creates it from the given context only on the first call.
     */
    internal fun with(context: Context): ApiManager {
        if (apiManager == null) {
            apiManager = ApiManager(context)
        }
        return apiManager ?: ApiManager(context)
    }


    private fun createRetrofitClientForAstro(context: Context): Retrofit {

        // 10 * MEGABYTES is 10,485,760 bytes, the cap passed to sharedCache.
        val MEGABYTES: Long = 1024L * 1024L

        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(LocalizedAuthInterceptor())
            .cache(sharedCache(context, 10 * MEGABYTES))
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        val baseGson = Gson()

        // IDENTITY keeps JSON keys equal to field names as written. Lenient mode lets the
        // converter accept loosely formed JSON, and pretty printing affects only request bodies
        // that Gson writes, not parsing.
        val gson =
            GsonBuilder().setPrettyPrinting()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setPrettyPrinting()  // enable pretty formatting (i.e. new lines and spaces)
                .setLenient()  // lenient JSON parsing
                .create()

        // Retrofit requires the base URL to end in a slash, so relative endpoint paths resolve
        // under v1/.
        val retrofit: Retrofit =
            Retrofit.Builder()
                .baseUrl("https://astronomical.api.example/v1/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        return retrofit
    }

    private fun createRetrofitClientForWeather(context:Context): Retrofit {

        val MEGABYTES: Long = 1024L * 1024L

        // OkHttp runs application interceptors in the order they are added, so
        // WeatherRequestInterceptor sees each request before AuthInterceptor does.
        val okHttpClient = OkHttpClient.Builder()
            .addInterceptor(WeatherRequestInterceptor())
            .addInterceptor(AuthInterceptor())
            .cache(sharedCache(context, 10 * MEGABYTES))
            .readTimeout(60, TimeUnit.SECONDS)
            .connectTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .callTimeout(60, TimeUnit.SECONDS)
            .retryOnConnectionFailure(true)
            .build()

        // The map deserializers use this unconfigured Gson, so it parses map values without the
        // adapters registered below. That also keeps an adapter from calling itself on its own
        // type.
        val baseGson = Gson()

        // Each adapter is keyed by an exact generic type, so it applies only where Gson meets that
        // type.
        val gson =
            GsonBuilder().setPrettyPrinting()
                .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
                .setPrettyPrinting()  // enable pretty formatting (i.e. new lines and spaces)
                .registerTypeAdapter(object :
                    TypeToken<Map<String, Number?>?>() {}.type, ConditionsParameterDeserializer(baseGson))
                .registerTypeAdapter(object :
                    TypeToken<Map<String, WeatherConditionDescriptors?>?>() {}.type, ConditionsDescriptorDeserializer(
                    baseGson))
                .registerTypeAdapter(object :
                    TypeToken<Map<String, WeatherConditionsDailyDayTime?>?>() {}.type,ConditionsParameterDayTimeDeserializer(
                    baseGson))
                .setLenient()  // lenient JSON parsing
                .create()

        val retrofit: Retrofit =
            Retrofit.Builder()
                .baseUrl("https://weather.api.example/v1/")
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()

        return retrofit
    }

    /**
     * Parses the element as a Map<String, Number> with the plain Gson and ignores typeOfT and
     * context, so {"temp": 21.5} becomes a map with key temp holding 21.5.
     */
    class ConditionsParameterDeserializer(val gson: Gson) :
        JsonDeserializer<Any> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): Any {
            val type = object : TypeToken<Map<String, Number>>() {}.type
            return gson.fromJson<Map<String, Number>>(json, type)
        }
    }

    /**
     * Does the same for maps of WeatherConditionDescriptors, and the plain Gson builds each value
     * by reflection.
     */
    class ConditionsDescriptorDeserializer (val gson: Gson) :
        JsonDeserializer<Any> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): Any {
            val type = object : TypeToken<Map<String, WeatherConditionDescriptors>>() {}.type
            return gson.fromJson<Map<String, WeatherConditionDescriptors?>>(json, type)
        }
    }


    /**
     * Gson builds the values from type as WeatherConditionsDailyDayTime, and the Map<String, Any?>
     * argument only sets the static type of the returned map.
     */
    class ConditionsParameterDayTimeDeserializer(val gson: Gson) :
        JsonDeserializer<Any> {
        override fun deserialize(
            json: JsonElement,
            typeOfT: Type,
            context: JsonDeserializationContext?
        ): Any {
            val type = object : TypeToken<Map<String, WeatherConditionsDailyDayTime?>>() {}.type
            return gson.fromJson<Map<String, Any?>>(json, type)
        }
    }


    class StringDeserializer : JsonDeserializer<Any?> {
        // Not implemented: always throws.
        override fun deserialize(
                json: JsonElement,
                typeOfT: Type,
                context: JsonDeserializationContext?
        ): Any {
            val type = object : TypeToken<String?>() {}.type
            throw java.lang.NullPointerException()
        }
    }

}
