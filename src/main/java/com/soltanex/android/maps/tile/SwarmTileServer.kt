/*
 * Fetches tile bytes on a fixed pool of three threads, taking each tile from SwarmTileCache when
 * present and otherwise downloading it with a blocking HTTP GET and caching any non-null body.
 * Each fetcher hands its request and result, possibly null, to the one listener stored by
 * setListener, and drops the result if none is set.
 */
package com.soltanex.android.maps.tile

import com.soltanex.android.maps.SwarmManager
import com.soltanex.android.maps.utils.SwarmHelper
import okhttp3.OkHttpClient
import okhttp3.Request
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

object SwarmTileServer {
    class TileFetcher(
        var tileRequest: SwarmTileRequest
    ) : Runnable {
        override fun run() {
            // A cache hit skips the network; with no cache entry and a null url, the listener
            // receives null.
            var tileData: ByteArray? = SwarmTileCache.checkCache(tileRequest)
            val curl = tileRequest.url
            if (tileData == null && curl != null) {
                val request: Request.Builder = Request.Builder().url(curl)
                tileData = SwarmHelper.requestSynchronous(httpClient, request.build())

                // Failed or empty downloads are not cached, so the same tile is requested again
                // next time.
                if (tileData != null) SwarmTileCache.cache(tileRequest, tileData)
            }
            if (listener != null) {
                listener?.onTileAvailable(tileRequest, tileData)
            }
        }
        override fun equals(other: Any?): Boolean {
            if (this === other) {
                return true
            }
            if (other !is TileFetcher) {
                return false
            }
            val that: TileFetcher = other
            return tileRequest.equals(that.tileRequest)
        }
    }

    private val httpClient: OkHttpClient = SwarmHelper.setTimeout(SwarmManager.httpClient, 10000L)
    private const val POOL_SIZE = 3

    // Queue of pending tile fetch jobs used by the executor; it is cleared
    // whenever a new batch of requests is submitted.
    private val jobQueue: LinkedBlockingQueue<Runnable> = LinkedBlockingQueue()
    /**
     * Core and maximum size are equal and the queue is unbounded, so at most three fetches run at
     * once and the rest wait in jobQueue.
     */
    private val executor: ThreadPoolExecutor = ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 30, TimeUnit.SECONDS, jobQueue)
    private var listener: SwarmTileServerListener? = null

    fun setListener(inListener: SwarmTileServerListener) {
        listener = inListener
    }

    fun submitJobs(requests: List<SwarmTileRequest>?) {
        if ((requests != null) && requests.isNotEmpty()) {
            // For example, with three fetches running and seven waiting, the seven are dropped
            // here while the three still report their results.
            jobQueue.clear()
            for (i in requests!!.indices) {
                // run a fetcher for each requested tile on the executor
                val runnable: TileFetcher = TileFetcher(requests!![i])
                executor.execute(runnable)
            }
        }
    }
}
