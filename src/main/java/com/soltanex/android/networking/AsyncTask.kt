/*
 * Wraps the platform's deprecated background task so that both an explicit cancel and the
 * framework's cancelled callback clear the running and success flags.
 */
package com.soltanex.android.networking

@Suppress("DEPRECATION")
abstract class AsyncTask<Params, Progress, Result> : android.os.AsyncTask<Params, Progress, Result>() {
    var mSuccess = true
    var mRunning = true

    companion object {
        fun sleep(inMillis: Long) {
            try {
                Thread.sleep(inMillis)
            } catch (e: InterruptedException) {
            }
        }
    }

    /**
     * cancel(true) lets the framework interrupt the worker thread, and the flags are cleared at
     * once instead of waiting for onCancelled.
     */
    fun cancel() {
        cancel(true)
        mRunning = false
        mSuccess = false
    }

    public override fun onCancelled() {
        super.onCancelled()
        mRunning = false
        mSuccess = false
    }

    public override fun onProgressUpdate(vararg inProgress: Progress) {
        // open for override only
    }
}
