package com.soltanex.android.utils.helpers

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

/**
 * A helper class for dispatching tasks on threads other than the main thread.
 */
object DispatchHelper {
	/**
	 * One shared executor runs submitted work strictly in order on a single background thread, and
	 * it is never shut down here.
	 */
	private val singleThreadExecutorLazy = lazy { Executors.newSingleThreadExecutor() }
	private val mainThreadHandlerLazy = lazy { Handler(Looper.getMainLooper()) }
	
	/**
	 * If a single thread executor is available this method returns it, otherwise it creates and returns a new single thread executor service.
	 */
	val singleThreadExecutor : ExecutorService
		get() = singleThreadExecutorLazy.value
	
	/**
	 * If a main thread handler is available this method returns it, otherwise it creates and returns a new thread handler.
	 */
	val mainThreadHandler : Handler
		get() = mainThreadHandlerLazy.value
	
	fun mainThread() : Thread = Looper.getMainLooper().thread

	/**
	 * Posts the runnable to the main thread.
	 */
	fun performInForeground(inRunnable : Runnable) {
		mainThreadHandler.post(inRunnable)
	}
	
	/**
	 * Checks if the current thread is the main application thread.
	 */
	val isMainThread : Boolean
		get() = Looper.myLooper() == Looper.getMainLooper()
	
	/**
	 * STARTED or later means at least one activity is visible; a process with only services
	 * running reports background.
	 */
	fun inForeground() : Boolean = ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)
	
	fun inBackground() : Boolean = !inForeground()
	
	/**
	 * Executes the task on the thread pool executor.
	 */
	fun <T> executeTask(inAsyncTask : AsyncTask<T, *, *>, vararg inParams : T) {
		// Tasks are handed to the shared parallel pool, so they may run concurrently with other
		// AsyncTasks.
		try {
			// Saturated pools reject new work; the caller gets no signal, and the task's
			// onPostExecute never runs.
			inAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *inParams)
		} catch (ex : RejectedExecutionException) {
			// A rejected task is dropped.
		}
	}
}
