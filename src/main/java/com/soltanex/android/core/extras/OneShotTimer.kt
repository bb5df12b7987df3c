/*
 * Runs a runnable once, after a delay or at a given date. It runs either on the main-thread
 * handler or on a private HandlerThread that quits itself after the run. The constructors schedule
 * the run at once, and cancel removes the pending run and stops the private thread.
 */
package com.soltanex.android.core.extras

import android.os.Handler
import android.os.HandlerThread
import com.soltanex.android.core.dates.Date
import com.soltanex.android.utils.helpers.DebugHelper
import com.soltanex.android.utils.helpers.DispatchHelper

class OneShotTimer {
	
	// members
	
	private var runnable: Runnable? = null
	private var handler: Handler? = null
	private var handlerThread: HandlerThread? = null
	
	private var isCancelled = false
	
	// constructor - milliseconds
	constructor(inTimerIntervalMillis: Long, inRunInMainThread: Boolean, inRunnable: Runnable) {
		schedule(inTimerIntervalMillis, inRunInMainThread, inRunnable)
	}
	
	// constructor - date
	constructor(inDate: Date, inRunInMainThread: Boolean, inRunnable: Runnable) {
		// A date in the past gives a delay of zero or less, which posts the run right away.
		schedule(inDate.timeInMillis() - System.currentTimeMillis(), inRunInMainThread, inRunnable)
	}
	
	// methods
	
	private fun schedule(inIntervalMillis: Long, inRunInMainThread: Boolean, inRunnable: Runnable) {
		this.runnable = inRunnable
		this.isCancelled = false
		
		if (inRunInMainThread) {
			this.handler = DispatchHelper.mainThreadHandler
		}
		else {
			val tag = DebugHelper.objectHashcode(this)
			this.handlerThread = HandlerThread(tag)
			this.handlerThread!!.priority = Thread.NORM_PRIORITY
			this.handlerThread!!.start()
			this.handler = Handler(this.handlerThread!!.looper)
			val thread = this.handlerThread!!
			// The wrapper replaces the stored runnable so that cancel removes exactly the instance
			// that was posted. The finally block ends the thread even when the task throws.
			this.runnable = Runnable {
				try {
					inRunnable.run()
				}
				finally {
					thread.quit()
				}
			}
		}
		val posted = this.runnable!!
		if (inIntervalMillis > 0) {
			this.handler?.postDelayed(posted, inIntervalMillis)
		}
		else {
			this.handler?.post(posted)
		}
	}
	fun cancel() {
		val runnable = this.runnable
		if (runnable != null) {
			this.handler?.removeCallbacks(runnable)
		}
		this.handlerThread?.quit()
		this.handler = null
		
		this.isCancelled = true
	}
	fun cancelled(): Boolean {
		return this.isCancelled
	}
}
