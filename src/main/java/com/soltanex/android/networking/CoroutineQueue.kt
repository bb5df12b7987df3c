package com.soltanex.android.networking

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

// Runs enqueued blocks one at a time
class CoroutineQueue {
    @PublishedApi
    internal val mutex = Mutex()

    /**
     * Holds the mutex for the whole block, including its suspensions, so a later enqueue waits
     * until the earlier block returns or throws.
     */
    suspend fun <T> enqueue(block: suspend () -> T): T {
        mutex.withLock {
            return block()
        }
    }
}
