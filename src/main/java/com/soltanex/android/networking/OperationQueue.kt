package com.soltanex.android.networking

import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Wrapper class for [ThreadPoolExecutor].
 * @param inNumConcurrentOperations defines the number of simultaneous operations permissible
 * @constructor Creates an instance of [OperationQueue] with specified pool size and an unlimited
 * queue.
 */
class OperationQueue : ThreadPoolExecutor {
    /**
     * @param inNumConcurrentOperations defines the number of simultaneous operations permissible
     * @param inQueueLength allows the queue size to be specified.
     * @constructor Creates an instance of [OperationQueue] with specified pool size and queue length.
     */
    constructor(inNumConcurrentOperations: Int, inQueueLength: Int) :
            super(
                inNumConcurrentOperations, inNumConcurrentOperations, 0, TimeUnit.SECONDS,
                LinkedBlockingQueue(inQueueLength)
            )

    /**
     * Uses a queue bounded only by Int.MAX_VALUE, so submissions are effectively never rejected
     * and the pool never grows past the core size.
     */
    constructor(inNumConcurrentOperations: Int) :
            super(
                inNumConcurrentOperations, inNumConcurrentOperations, 0, TimeUnit.SECONDS,
                LinkedBlockingQueue(Int.MAX_VALUE)
            )

    /**
     * Only removes a task that is still waiting in the queue; a task already running is not
     * interrupted.
     */
    fun dequeue(inRunnable: Runnable) {
        remove(inRunnable)
    }

    /**
     * With both pool sizes equal, at most inNumConcurrentOperations tasks run at once and the rest
     * wait in the queue.
     */
    fun enqueue(inRunnable: Runnable) {
        execute(inRunnable)
    }

    /**
     * Overrides the [setCorePoolSize] function to ignore changes, so the pool size stays as set
     * at construction.
     */
    override fun setCorePoolSize(inCorePoolSize: Int) {}

    /**
     * Overrides the [setMaximumPoolSize] function to ignore changes, so the pool size stays as set
     * at construction.
     */
    override fun setMaximumPoolSize(inMaximumPoolSize: Int) {}
}
