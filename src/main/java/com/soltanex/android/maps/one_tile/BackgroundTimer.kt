package com.soltanex.android.maps.one_tile

import android.os.Handler
import android.os.Looper

class BackgroundTimer
{
    private var mTimerInterval = 0L
    private var mAssignedTask: Runnable? = null
    private var mHandler: Handler? = null

    // Each tick runs the task on a new thread, so a slow task can overlap the next tick; the
    // handler thread only schedules.
    private val mInternalRunnable = object : Runnable {
        override fun run() {
            Thread(mAssignedTask).start()
            // Reposting itself makes the timer repeat every mTimerInterval milliseconds with no
            // end, as nothing here removes the callback.
            mHandler?.postDelayed(this, mTimerInterval)
        }
    }


    /**
     *
     * @param inTask Task to run in the background periodically
     * @param inInitialInterval Interval for initial call to begin
     * @param inTimerInterval Interval for repeating timer
     */
    constructor(inTask: Runnable, inTimerInterval: Long, inInitialInterval: Long) {
        mAssignedTask = inTask
        mTimerInterval = inTimerInterval

        // A Looper is prepared on the calling thread when the caller has none.
        if (Looper.myLooper() == null) {
            Looper.prepare()
        }

        // The handler is bound to the main looper, which keeps running, so the posts fire even
        // when the constructing thread never loops.
        mHandler = Handler(Looper.getMainLooper())
        mHandler?.postDelayed(mInternalRunnable, inInitialInterval)
    }

}
