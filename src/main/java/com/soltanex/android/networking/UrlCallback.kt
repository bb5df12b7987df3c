package com.soltanex.android.networking

import android.os.Handler
import com.soltanex.android.utils.helpers.DispatchHelper
import java.io.IOException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response

/**
 * Abstract callback class that delivers its results on the main thread if
 * [inReplyOnMainThread] is set to true.
 */
abstract class UrlCallback(inReplyOnMainThread: Boolean) : Callback {

    /***********************************************************************************************
     * LIFECYCLE
     **********************************************************************************************/

    private val mMainHandler = if (inReplyOnMainThread) DispatchHelper.mainThreadHandler else null

    /***********************************************************************************************
     * PUBLIC METHODS
     **********************************************************************************************/

    override fun onFailure(call: Call, e: IOException) {
        dispatchFailure(call, null, e)
    }

    /**
     * Replaces the okhttp call to the callback's [onFailure] method with one that executes on the
     * main thread if a main thread handler is set.
     */
    internal fun dispatchFailure(call: Call, response: Response?, exception: IOException) {
        // Closes the response once this call returns, even when delivery has only been posted to
        // the main thread, so the posted failure callback sees an already closed response.
        response.use {
            if (mMainHandler != null) {
                // The failure callback, run on the main thread
                val callback = Runnable { onFailure(call, response, exception) }
                mMainHandler.post(callback)
            } else {
                onFailure(call, response, exception)
            }
        }
    }

    /**
     * Replaces the okhttp call to the callback's [onSuccess] method with one that executes on the
     * main thread if a main thread handler is set.
     */
    private fun dispatchSuccess(call: Call, response: Response, bytes: ByteArray) {
        // The response is closed before a posted success callback runs; callers should rely on the
        // copied bytes rather than on the body.
        response.use {
            if (mMainHandler != null) {
                // The success callback, run on the main thread
                val callback = Runnable { onSuccess(call, response, bytes) }
                mMainHandler.post(callback)
            } else {
                onSuccess(call, response, bytes)
            }
        }
    }

    abstract fun onFailure(call: Call?, response: Response?, exception: IOException)

    /**
     * Overrides the OkHttp callbacks onResponse method to check the response and read its body
     * before passing it on to the main callback's onSuccess() method.
     */
    override fun onResponse(call: Call, response: Response) {
        // Non-2xx codes never reach onSuccess; they are reported as an IOException that names the
        // response.
        if (response.isSuccessful) {
            response.use {
                try {
                    // Reads the whole body into memory, which is why OutOfMemoryError is caught
                    // below and turned into a failure.
                    val bytes = response.body?.bytes()
                    bytes?.let {
                        dispatchSuccess(call, response, bytes)
                    } ?: run {
                        val exception = IOException("No response data received")
                        dispatchFailure(call, response, exception)
                    }
                } catch (exception: IOException) {
                    dispatchFailure(call, response, exception)
                } catch (exception: Exception) {
                    val exception = IOException("Unexpected code $response")
                    dispatchFailure(call, response, exception)
                } catch (error: OutOfMemoryError) {
                    val exception = IOException("Out of memory")
                    dispatchFailure(call, response, exception)
                }
            }
        } else {
            val exception = IOException("Unexpected code $response")
            dispatchFailure(call, response, exception)
        }
    }

    abstract fun onSuccess(call: Call, response: Response, data: ByteArray)
}
