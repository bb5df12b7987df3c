/*
 * Holds the resume state of a suspended checkAvailability call on subject and re-enters that
 * method with itself once the awaited step completes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package app.location.availability

import com.soltanex.android.core.location.LocationAvailability
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AvailabilityCheckContinuation(
    val subject: LocationAvailability,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var result: Result<Any?> = Result.success(null)
    var state = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        // Only the top bit is set, so the resume label in the lower bits survives and the call is
        // marked as a resumption.
        state = state or Int.MIN_VALUE
        return (subject::checkAvailability as (Any?, Any?, Continuation<Any?>) -> Any?)(null, null, this)
    }
}
