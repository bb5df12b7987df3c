/*
 * Schedules a Runnable on the calling thread's Looper, on the shared main-thread handler from
 * DispatchHelper, or on a new Thread, optionally after a delay. A null receiver makes every call a
 * no-op.
 */
package com.soltanex.android.utils.extensions

import android.os.Handler
import android.os.Looper
import com.soltanex.android.utils.helpers.DispatchHelper

fun Runnable?.cancelOnMainThread() {
    this ?: return

    // Only pending posts on the main-thread handler are removed; runs queued by perform on a
    // separate Handler stay queued.
    DispatchHelper.mainThreadHandler.removeCallbacks(this)
}


fun Runnable?.perform() {
    this ?: return

    // If the calling thread has no Looper, the runnable is silently not run.
    Looper.myLooper()?.let { looperThread ->
        Handler(looperThread).post(this)
    }
}

fun Runnable?.performAfterDelay(delayMillis: Long) {
    this ?: return

    Looper.myLooper()?.let { looperThread ->
        Handler(looperThread).postDelayed(this, delayMillis)
    }
}

fun Runnable?.performInBackground() {
    this ?: return

    Thread(this).start()
}
fun Runnable?.performInBackgroundAfterDelay(delayMillis: Long) {
    this ?: return

    // The delay is counted on the main-thread handler, and only then is a fresh thread started.
    DispatchHelper.mainThreadHandler.postDelayed({ Thread(this).start() }, delayMillis)
}

fun Runnable?.performOnMainThread() {
    this ?: return

    DispatchHelper.mainThreadHandler.post(this)
}

fun Runnable?.performOnMainThreadAfterDelay(delayMillis: Long) {
    this ?: return

    DispatchHelper.mainThreadHandler.postDelayed(this, delayMillis)
}

// Callers also pass the runnable as an argument.
@JvmName("performInBackgroundOf") fun performInBackground(runnable: Runnable?) = runnable.performInBackground()
@JvmName("performOnMainThreadOf") fun performOnMainThread(runnable: Runnable?) = runnable.performOnMainThread()
@JvmName("performOnMainThreadAfterDelayOf") fun performOnMainThreadAfterDelay(runnable: Runnable?, delayMillis: Long) = runnable.performOnMainThreadAfterDelay(delayMillis)
