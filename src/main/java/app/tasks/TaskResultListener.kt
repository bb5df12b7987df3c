/*
 * Bridges a completed Play services Task into a suspended coroutine. It resumes the continuation
 * with the task's exception, cancels it, or resumes it with the result.
 */
package app.tasks

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException

internal class TaskResultListener(
    private val continuation: CancellableContinuation<Any?>,
) : OnCompleteListener<Any?> {
    override fun onComplete(completedTask: Task<Any?>) {
        val error = completedTask.exception
        // The exception is checked before isCanceled, so a task carrying an error resumes with
        // that error.
        if (error != null) {
            continuation.resumeWithException(error)
        } else if (completedTask.isCanceled) {
            continuation.cancel()
        } else {
            continuation.resume(completedTask.getResult())
        }
    }
}
