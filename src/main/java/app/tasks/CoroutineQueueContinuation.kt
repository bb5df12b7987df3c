/*
 * Continuation object for CoroutineQueue.enqueue: when it is resumed, invokeSuspend records the
 * incoming result, flags label and calls enqueue again with this object, so the call carries on
 * where it stopped.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.tasks

import com.soltanex.android.networking.CoroutineQueue
import kotlin.coroutines.Continuation

class CoroutineQueueContinuation(val queue: CoroutineQueue,
                                          completion: kotlin.coroutines.Continuation<kotlin.Any?>?
) : kotlin.coroutines.jvm.internal.ContinuationImpl(completion) {
    
    var savedState: kotlin.Any? = null
    var mutex: kotlinx.coroutines.sync.Mutex? = null
    
    var result: kotlin.Result<kotlin.Any?>? = null
    var label: kotlin.Int = 0
    
    @Suppress("UNCHECKED_CAST")
    override fun invokeSuspend(result: kotlin.Result<kotlin.Any?>): kotlin.Any? {
        this.result = result
        // The sign bit tells enqueue to resume with this continuation instead of creating a new one
        this.label = this.label or kotlin.Int.MIN_VALUE
        
        // The cast exposes enqueue in its JVM form, which takes the continuation as an extra
        // argument and returns either COROUTINE_SUSPENDED or the final value.
        return (queue::enqueue as (kotlin.Any?, Continuation<kotlin.Any?>) -> kotlin.Any?)(null, this)
    }
    
}
