/*
 * Fires a runnable repeatedly on the main looper or on one HandlerThread shared by every
 * background timer, and pause and resume stop and restart it. The static backgroundTimerCount
 * tracks how many background timers hold a handler. The shared thread is quit when the last of
 * them pauses.
 */
package com.soltanex.android.core.extras

import android.os.Handler
import android.os.HandlerThread
import android.os.Looper

class RecurringTimer {
	
	companion object {
		
		// statics
		
		private var handlerThread: HandlerThread? = null
		private var backgroundTimerCount = 0
	}
	
	// members
	
	private var handler: Handler? = null
	private var runnable: Runnable? = null
	private val mInternalRunnable = object : Runnable {
		override fun run() {
			runnable?.run()
			// Intervals under 100 ms are not reposted, so such a timer fires only once per resume.
			if (intervalMillis >= 100) {
				handler?.postDelayed(this, intervalMillis)
			}
		}
	}
	
	private var initialIntervalMillis: Long = 0
	private var intervalMillis: Long = 0
	private var isCancelled = false
	private var fireOnMainThread = false
	
	// constructor
	
	constructor(timerIntervalMillis: Long, fireOnMainThread: Boolean, runnable: Runnable) {
		this.runnable = runnable
		this.initialIntervalMillis = timerIntervalMillis
		this.intervalMillis = timerIntervalMillis
		this.isCancelled = false
		this.fireOnMainThread = fireOnMainThread
		
		// This overload uses the repeat interval as the initial delay, so the first fire waits one
		// full interval.
		resume()
	}
	
	constructor(timerIntervalMillis: Long, initialIntervalMillis: Long, fireOnMainThread: Boolean, runnable: Runnable) {
		this.runnable = runnable
		this.initialIntervalMillis = initialIntervalMillis
		this.intervalMillis = timerIntervalMillis
		this.isCancelled = false
		this.fireOnMainThread = fireOnMainThread
		
		resume()
	}
	
	// methods
	
	fun cancelled(): Boolean {
		return this.isCancelled
	}
	fun pause() {
		this.isCancelled = true
		val wasBackground = this.handler != null && !this.fireOnMainThread
		this.handler?.removeCallbacks(this.mInternalRunnable)
		this.handler = null
		if (wasBackground) {
			backgroundTimerCount--
		}
		
		// When no background timer remains, the shared thread is quit and cleared so that the next
		// resume starts a new one.
		if (handlerThread != null && backgroundTimerCount == 0) {
			val currentThread = handlerThread ?: HandlerThread("RecurringTimer")
			if (handlerThread == null) {
				handlerThread = currentThread
				handlerThread!!.priority = Thread.NORM_PRIORITY
				handlerThread!!.start()
			}
			currentThread.quit()
			handlerThread = null
		}
	}
	fun resume() {
		this.isCancelled = false
		// A non-null handler means the timer is already running, so repeated resume calls neither
		// post twice nor count twice.
		if (handler == null) {
			if (this.fireOnMainThread) {
				handler = Handler(Looper.getMainLooper())
			}
			else {
				val currentThread = handlerThread ?: HandlerThread("RecurringTimer")
				if (handlerThread == null) {
					handlerThread = currentThread
					handlerThread!!.priority = Thread.NORM_PRIORITY
					handlerThread!!.start()
				}
				handler = Handler(currentThread.looper)
				backgroundTimerCount++
			}
			
			// Only the first fire uses the initial delay; later fires use the intervalMillis field
			// read inside mInternalRunnable.
			val intervalMillis = this.initialIntervalMillis
			if (intervalMillis > 0) {
				handler!!.postDelayed(mInternalRunnable, intervalMillis)
			}
			else {
				handler!!.post(mInternalRunnable)
			}
		}
	}
}
