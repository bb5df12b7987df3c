/*
 * Fetches hourly threats and forecast assets over HTTP and keeps two in-memory caches of
 * timestamped results. update() answers from requestCache while an entry is stillValid; otherwise
 * it calls load() with a ThreatResultHandler built from this loader, the request and the caller's
 * completion. loadAsset() caches each parsed response by URL, whether it parsed or failed to
 * parse, but does not cache transport failures, so those are retried on the next call. A cache hit
 * calls completion at once on the caller's thread; otherwise the UrlCallback calls it. purge()
 * drops expired entries from both maps, and nothing else in this class removes them.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import app.threats.ui.ThreatResultHandler
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.toJsonObject
import java.io.IOException
import java.net.URL
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

class ThreatsLoader
{
    // Results cached per request; update() reads it, and CallbackRunnable kind 5 writes it.
    val requestCache = HashMap<ThreatRequest, CachedResult<Any>>()
    // Keyed by the full asset URL, so each asset id gets its own entry.
    private val urlCache = HashMap<URL, CachedResult<Any>>()

    // The URL carries the aggregation in hours, so an aggregation of 3 gives aggregation=3h; a
    // null timeZone makes the template write utcOffset=null. Nothing is cached here.
    fun load(asset: ForecastAsset, aggregation: Int, completion: (Result<Any>) -> Unit) {
        val urlString =
            "https://threats-api.example/asset/${asset.assetId}/hourly-threats?aggregation=${aggregation}h&utcOffset=${asset.timeZone?.offset}"

        val request: Request = Request.Builder()
            .url(urlString)
            .build()

        LocationManager.httpClient.newCall(request).enqueue(
            object : UrlCallback(true) {
                override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                    val jsonObject = data.toJsonObject()
                    val threats = HourlyThreatResponse.fromJson(jsonObject)
                    val result = Result.Success(threats)
                    completion(result)
                }

                override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                    // The message is the URL followed by the response's string form, which reads
                    // "null" when no response arrived.
                    val error = Result.Failure("$urlString $response")
                    completion(error)}
            }
        )
    }

    fun loadAsset(id: Int, completion: (Result<Any>) -> Unit) {
        val urlString =
            "https://forecast-api.example/commander-forecast/asset/${id}"

        val url = URL(urlString)
        //See if this is in the cache and if it is still valid. If so just return it.
        urlCache[url]?.also {
            // An expired entry stays in the map until the new response overwrites it or purge()
            // removes it.
            if (it.stillValid) {
                completion(it.result)
                return
            }
        }

        val request = Request.Builder()
            .url(urlString)
            .build()
        LocationManager.httpClient.newCall(request).enqueue(
            object : UrlCallback(true) {
                override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                    // Any parse exception becomes a cached Failure, so a malformed asset is not
                    // fetched again until that entry stops being stillValid.
                    try {
                        val asset = ForecastAsset.fromJson(data.toJsonObject())
                        //Cache the valid response for asset
                        CachedResult<Any>(
                            Result.Success(asset),
                            Date.now()
                        ).also {
                            urlCache[url] = it
                            completion(it.result)
                        }
                    } catch (e: Exception) {
                        //Cache the failure to parse result
                        CachedResult<Any>(
                            Result.Failure(e.localizedMessage),
                            Date.now()
                        ).also {
                            urlCache[url] = it
                            completion(it.result)
                        }
                    }
                }

                override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                    // Falls back to "Invalid Response" when the exception has no message; this
                    // failure is not cached.
                    val errorString = exception.localizedMessage ?: "Invalid Response"
                    val error = Result.Failure(errorString)
                    completion(error)}
            }
        )
    }

    // Removes the entries whose stillValid is false and keeps the others.
    fun purge() {
        requestCache.entries.run {
            val iterator = this.iterator()
            while (iterator.hasNext()) {
                iterator.next().also {
                    if (!it.value.stillValid) {
                        iterator.remove()
                    }
                }
            }
        }
        urlCache.entries.run {
            val iterator = this.iterator()
            while (iterator.hasNext()) {
                iterator.next().also {
                    if (!it.value.stillValid) {
                        iterator.remove()
                    }
                }
            }
        }
    }

    fun update(request: ThreatRequest, completion: (Result<Any>) -> Unit){
        // A valid entry is returned synchronously with no network call; an expired one falls
        // through to a fresh load.
        requestCache[request]?.also {
            if (it.stillValid) {
                completion(it.result)
                return
            }
        }
        this.load(request.asset, request.aggregation, ThreatResultHandler(this, request, completion))
    }
}
