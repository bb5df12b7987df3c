/*
 * Resume state for checkLocationServices on subject. savedAvailability and savedStatus carry
 * values across the suspension. invokeSuspend stores the incoming result and re-enters the method
 * through its accessor, passing this continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.location.availability

import com.soltanex.android.core.location.LocationAvailability
import com.soltanex.android.core.location.LocationAvailability.LocationAvailabilityStatus
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class AvailabilityStatusContinuation(
    val subject: LocationAvailability,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    var savedAvailability: LocationAvailability? = null
    var savedStatus: LocationAvailabilityStatus? = null
    var result: Result<Any?> = Result.success(null)
    var state = 0

    public override fun invokeSuspend(value: Result<Any?>): Any? {
        result = value
        // Setting the sign bit flags a resumed call while leaving the lower bits, and so the
        // label, readable.
        state = state or Int.MIN_VALUE
        return LocationAvailability.`access$checkLocationServices`(subject, null, null, this)
    }
}
