/*
 * Continuation object for RenewMapAuthTokenWorker.doWork. Resuming it stores the result, sets
 * label's sign bit and starts doWork again with this instance, returning COROUTINE_SUSPENDED or
 * the result doWork finishes with; unlike the weather workers, it declares no IOException.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.workers

import androidx.work.ListenableWorker
import com.valteno.android.weatherops.worker.RenewMapAuthTokenWorker
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class RenewMapAuthTokenWorkerContinuation(val worker: RenewMapAuthTokenWorker, completion: Continuation<Any?>?):
    ContinuationImpl(completion) {
    
    var savedState: Any? = null
    var savedResult: ListenableWorker.Result? = null
    
    var result: Result<Any?>? = null
    var label: Int = 0
    
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells doWork to resume with this continuation instead of creating a new one
        label = label or Int.MIN_VALUE
        
        // Started without interception, so doWork resumes on the same thread that resumed this
        // continuation.
        return (worker::doWork).startCoroutineUninterceptedOrReturn(this)
    }
}
