/*
 * Continuation object for GetAstronomicalDataWorker.doWork. Each resume stores the incoming
 * result, sets the sign bit of label and restarts doWork with this same object, which returns
 * COROUTINE_SUSPENDED or the worker's final value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.workers

import androidx.work.ListenableWorker
import com.valteno.android.weatherops.worker.GetAstronomicalDataWorker
import java.io.IOException
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class GetAstronomicalDataWorkerContinuation(val worker: GetAstronomicalDataWorker, completion: Continuation<Any?>?):
    ContinuationImpl(completion) {
    
    var savedWorker: GetAstronomicalDataWorker? = null
    var savedResult: ListenableWorker.Result? = null
    
    var result: Result<Any?>? = null
    var label: Int = 0
    
    @Throws(IOException::class)
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // The sign bit tells doWork to resume with this continuation instead of creating a new one
        label = label or Int.MIN_VALUE
        
        // startCoroutineUninterceptedOrReturn skips any dispatcher, so doWork continues on
        // whichever thread resumed this continuation.
        return (worker::doWork).startCoroutineUninterceptedOrReturn(this)
    }
}
