package background

import android.os.Process

/**
 * First task of the lightning marker queue: runs the queue's worker thread at background
 * priority, so marker work does not compete with the UI thread.
 */
class BackgroundTask(val kind: Int) : Runnable {
    override fun run() {
        // This changes only the calling thread's priority, so it must run on the worker.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND)
    }
}
