/*
 * Handles the reply to an active-event text request. It takes the "text" string from the reply's
 * "activeEvent" object and stores it under cacheKey in DeviceAlertsFeedManager.mCachedText, or
 * removes that key. It then passes the text to the callback and schedules a TextTask for the same
 * key on the main thread.
 */
package com.soltanex.android.location.feeds.location

import app.weather.TextTask
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.performOnMainThreadAfterDelay
import com.soltanex.android.utils.extensions.replaceAll
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import java.io.IOException

internal class ActiveEventTextHandler(private val cacheKey: String,
                                      private val callback:
                                      DeviceAlertsFeedManager.WDTActiveEventTextCallback
) :
    (JsonObject?, IOException?) -> Unit
{
    override fun invoke(data: JsonObject?, error: IOException?) {
        // Any error or missing payload gives null here, which later removes any older cache entry
        // for the key.
        val activeEvent =
            if (error == null && data != null)  data.objectForKey("activeEvent")
            else null
        val text =
            if (activeEvent != null)
                activeEvent.stringForKey("text").replaceAll("\\n", "\n")
            else null

        // Cache and provide the text.
        text?.also { DeviceAlertsFeedManager.mCachedText[cacheKey] = it }
            ?: DeviceAlertsFeedManager.mCachedText.remove(cacheKey)
        // This runs after the cache update, so the cache already matches the value handed over,
        // including null.
        callback.onActiveEventText(text)

        // Set a scheduled task to clear the cache after expiration.
        performOnMainThreadAfterDelay(TextTask(cacheKey, 0), EXPIRATION_INTERVAL_IN_MILLIS)
    }

    // The interval is 2 × 60 × 1000 = 120000 ms. The task is scheduled on every call, even after
    // an error.
    companion object {
        /**
         * Indicates how long the text should be cached before being cleared.
         */
        private const val EXPIRATION_INTERVAL_IN_MILLIS = 2 * 60 * 1000L // miliseconds
    }
}
