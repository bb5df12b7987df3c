package com.soltanex.android.maps.one_tile

import com.soltanex.android.maps.one_tile.listener.OneTileServerListener
import com.soltanex.android.maps.one_tile.service.ApiServiceManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Fetches a Tile's raw image data for given [OneTileRequest]s.  Checks [OneTileCache] first
 * and only performs a network request when the tile is not cached.
 */
object OneTileServer {

    private var mListener: OneTileServerListener? = null

    fun setListener(inListener: OneTileServerListener) {
        mListener = inListener
    }

    /**
     * Schedules the processing of a Tile and managing the queue of jobs to be done
     */
    class TileFetcher(var tileRequest: OneTileRequest) : Runnable {
        /**
         * Checks for a cached tile locally, and if not found, performs a network request.
         * Waits patiently until the network request is complete and then returns an
         * Raw png as a ByteArray.
         */
        override fun run() {
            val cache = OneTileCache
            var tileData = cache.checkCache(tileRequest)
            if (tileData == null) {
                tileRequest.url?.also {
                    // tile didn't exist in the cache, perform a network call now!
                    val builder = Request.Builder()
                    // Without credentials the request is sent with no Authorization or Accept
                    // headers.
                    ApiServiceManager.authGrantCredentials?.also { cred ->
                        builder.header("Authorization", cred.tokenType + " " + cred.accessToken)
                        builder.header("Accept", "image/png")
                        builder.header("Accept-Language", "en-US")
                    }
                    val request = builder.url(it)
                            .build()
                    val responseBody = OneTileHelper.requestSynchronous(mHttpClient, request)
                    responseBody?.also { body -> // cache will get the bits and decide if it wants to keep
                        tileData = body
                        cache.cache(tileRequest, body)
                    }
                }
            }
            // The listener is called even when the cache and network both yield nothing, with null
            // tile data.
            mListener?.also {
                it.onTileAvailable(tileRequest, tileData)
            }
        }

        /**
         * Ensures one tile exists uniquely in a queue once adding or removing from it
         *
         * @param other
         * @return True if [other] is a [TileFetcher] instance and a duplicate.
         */
        override fun equals(other: Any?): Boolean {
            return if (this === other) {
                true
            } else if (other == null || other !is TileFetcher) {
                false
            } else {
                // Two fetchers are equal whenever their requests are equal, which lets queue
                // removal match by request.
                tileRequest == other.tileRequest
            }
        }

        override fun hashCode(): Int {
            return tileRequest.hashCode()
        }

    }

    //Manages limiting the num threads that are allowed to fetch a tile network request simultaneously
    private var mExecutor: ThreadPoolExecutor
    private var mJobQueue: LinkedBlockingQueue<Runnable> = LinkedBlockingQueue<Runnable>()

    init {
        // Core and maximum sizes are equal, so the pool never grows past three threads and the 30
        // second keep-alive has no effect.
        mExecutor = ThreadPoolExecutor(3, 3, 30, TimeUnit.SECONDS, mJobQueue)
    }

    /**
     * Removes any lingering requests for tiles that seem to be no longer on the screen.  Compares the
     * items in the currently batched up jobs in the [mJobQueue] against the requested list
     */
    private fun removeOldQueuedRequests(newRequests: List<OneTileRequest>) {
        // The queue holds only TileFetcher jobs, since submitJobs is its sole producer, so the
        // cast below does not fail.
        val iterator = mJobQueue.iterator()
        while (iterator.hasNext()) {
            val fetcher = iterator.next() as TileFetcher
            if (!newRequests.contains(fetcher.tileRequest)) {
                // Removal goes through equals, so any queued fetcher for an equal request is
                // dropped, not just this instance.
                mJobQueue.remove(fetcher)
            }
        }
    }

    /**
     * Sets a request list into the queue for processing
     *
     * @param jobList to be processed
     */
    fun submitJobs(jobList: List<OneTileRequest>?) {
        jobList?.also {
            if (!it.isNullOrEmpty()) {
                // Clearing first drops every fetcher still waiting from an earlier batch; jobs
                // already running on a thread still finish and report.
                mJobQueue.clear()
                it.forEach {
                    // With three core threads and an unbounded queue, at most three fetches run at
                    // once and the rest wait in FIFO order.
                    mExecutor.execute(TileFetcher(it)) // processed in order, FIFO, generally
                }
            }
        }
    }

    val mHttpClient: OkHttpClient = OneTileHelper.setTimeout(OneTileManager.httpClient, 10000L)

}
