/*
 * Offers thread and app-state utilities: running an AsyncTask on the shared thread pool, checking
 * whether the process is foreground or the caller is on the main thread, and a lazily created
 * main-looper Handler and single-thread executor that every caller shares.
 */
package com.soltanex.android.utils

import android.os.AsyncTask
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.RejectedExecutionException

object DispatchHelper {

	@JvmField
	val mainThreadHandler = lazy(MainThreadHandlerProvider)

	@JvmField
	val singleThreadExecutor = lazy(SingleThreadExecutorProvider)

	fun <T> executeTask(inAsyncTask: AsyncTask<T, *, *>, vararg inParams: T) {
		try {
			inAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, *inParams)
		} catch (e: RejectedExecutionException) {
			// The executor refused the task; it is silently dropped
		}

	}

	fun inBackground(): Boolean {
		return !inForeground()
	}

	fun inForeground(): Boolean {
		// The process counts as foreground while its lifecycle is STARTED or RESUMED; CREATED and
		// earlier count as background.
		return ProcessLifecycleOwner
			.get()
			.lifecycle
			.currentState
			.isAtLeast(Lifecycle.State.STARTED)
	}

	fun isMainThread(): Boolean {
		return Looper.myLooper() == Looper.getMainLooper()
	}

	fun mainThread(): Thread {
		return Looper.getMainLooper().thread
	}

	fun getMainThreadHandler(): Handler {
		return mainThreadHandler.value
	}

	fun getSingleThreadExecutor(): ExecutorService {
		return singleThreadExecutor.value
	}

	private object MainThreadHandlerProvider: (() -> Handler) {

		override fun invoke(): Handler {
			return Handler(Looper.getMainLooper())
		}
	}

	private object SingleThreadExecutorProvider: (() -> ExecutorService) {

		override fun invoke(): ExecutorService {
			// One worker thread runs submitted tasks one at a time, in submission order.
			return Executors.newSingleThreadExecutor()
		}
	}
}
