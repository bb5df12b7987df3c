package com.soltanex.android.core.extras

import com.soltanex.android.core.events.EventBusHelper
import com.soltanex.android.core.events.EventProcessLifecycleChanged
import com.soltanex.android.utils.helpers.DispatchHelper
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Repeating task that posts its runnable on the main thread or runs it on the scheduler thread, only while the
 * process is in the foreground, and is paused and resumed with process lifecycle events.
 */
class Timer {

    companion object {
        /**
         * One scheduler thread is shared by every Timer; pause() shuts it down and clears it, so
         * the next start() creates a fresh one.
         */
        var executor: ScheduledExecutorService? = null
    }

    private var runnable: Runnable?
    private var initialDelayMillis: Long
    private var intervalMillis: Long
    private var nextFireTime: Long = 0
    private var paused: Boolean = false
    private var runInMainThread = true
    internal var future: ScheduledFuture<*>? = null
    /**
     * A single Runnable instance, so each scheduled run calls invoke() on this same timer.
     */
    private val task = Runnable { invoke() }

    constructor(
            timerIntervalMillis: Long,
            runnable: Runnable
    ) {
        this.runnable = runnable
        initialDelayMillis = timerIntervalMillis
        intervalMillis = timerIntervalMillis
        EventBusHelper.register(this)

        start()
    }

    constructor(
            timerIntervalMillis: Long,
            initialIntervalMillis: Long,
            runInMainThread: Boolean,
            runnable: Runnable
    ) {
        this.runnable = runnable
        this.initialDelayMillis = initialIntervalMillis
        this.intervalMillis = timerIntervalMillis
        this.runInMainThread = runInMainThread

        EventBusHelper.register(this)
        start()
    }

    private fun start() {
        var executor = executor

        if (executor == null) {
            executor = Executors.newSingleThreadScheduledExecutor()
            Timer.executor = executor
        }

        // Schedules at most once; pause() clears future, which lets resume() schedule again.
        if (future == null) {
            future = executor?.scheduleAtFixedRate(
                    task,
                    initialDelayMillis,
                    intervalMillis,
                    TimeUnit.MILLISECONDS
            )
            // Records the first expected fire, for example now + 500 when the initial delay is 500
            // ms.
            nextFireTime = now() + initialDelayMillis
        }
    }

    fun cancelled(): Boolean = paused

    /**
     * Drops the scheduled task and schedules it again from now, so the next tick is a full
     * initial delay away.
     */
    fun reset() {
        future?.cancel(false)
        future = null
        start()
    }

    private fun now(): Long {
        return System.currentTimeMillis()
    }

    operator fun invoke() {
        // Ticks that arrive while the app is in the background are dropped rather than queued.
        if (!DispatchHelper.inForeground()) {
            return
        }

        try {
            if (cancelled() || (runnable == null)) {
                return
            }

            runnable?.let { runnable ->
                // When runInMainThread is false, the runnable runs on the scheduler thread itself.
                if (runInMainThread) DispatchHelper.mainThreadHandler.post(runnable) else runnable.run()
            }

            // resume() compares this time with the clock to decide whether a tick was missed.
            nextFireTime = now() + intervalMillis

        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(inEvent: EventProcessLifecycleChanged) {
        if (inEvent.inForeground()) {
            resume()

        } else {
            pause()
        }
    }

    fun pause() {
        paused = true

        // drop the scheduled task so that resume() schedules a new one
        future?.cancel(false)
        future = null

        executor?.apply {
            // This shuts down the shared executor, which pauses every timer that uses it, not only
            // this one.
            shutdown()
            executor = null
        }
    }

    fun resume() {
        paused = false
        start()

        // If a tick fell due while paused, it fires at once instead of waiting up to a whole
        // interval.
        if (nextFireTime < now()) {
            invoke()
        }
    }
}
