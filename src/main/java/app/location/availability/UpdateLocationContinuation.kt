/*
 * Resume state for updateHasLocation on subject, keeping savedAvailability and savedContext across
 * the suspension. invokeSuspend records the result, sets the resume flag in state and calls back
 * into the method through its accessor with this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.location.availability

import android.content.Context
import com.soltanex.android.core.location.LocationAvailability
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class UpdateLocationContinuation(
    val subject: LocationAvailability,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var savedAvailability: LocationAvailability? = null
    var savedContext: Context? = null
    var result: Result<Any?> = Result.success(null)
    var state = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        state = state or Int.MIN_VALUE
        return LocationAvailability.`access$updateHasLocation`(subject, null, this)
    }
}
