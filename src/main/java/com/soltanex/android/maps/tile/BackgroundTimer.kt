package com.soltanex.android.maps.tile

import android.os.Handler
import android.os.Looper

// #########################
// ###  Background Timer
// #########################

class BackgroundTimer( mAssignedTask: Runnable, mTimerInterval: Long , inInitialInterval: Long ) {
    /**
     * Runs assignedTask on a fresh thread every timerInterval ms after an initial delay.
     */
    private val assignedTask = mAssignedTask
    private val timerInterval = mTimerInterval
    private val handler : Handler // framework-defined handler -- dispatches messages or Runnables across threads.

    init {
        val actualRunnable = object : Runnable {
            override fun run() {
                // Each tick starts a new thread, so slow tasks can overlap.
                Thread( assignedTask ).start()
                handler?.postDelayed( this, timerInterval )
            }
        }

        // The handler posts to the main Looper, whose loop is always running; a Looper is still
        // prepared on the constructing thread if missing.
        if (Looper.myLooper() == null ) {
            Looper.prepare()
        }

        handler = Handler( Looper.getMainLooper() )
        handler.postDelayed( actualRunnable, inInitialInterval )
    }
}
