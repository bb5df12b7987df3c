/*
 * Re-enters m1_2.emit after a suspension, passing itself so that emit can read the stored result
 * and continue at its label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package kotlinx.coroutines.flow

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlin.jvm.internal.Ref

// Continuation of m1_2.emit: e holds the resumed result, g the resume label.
class l1(val f: m1_2, continuation: Continuation<Any?>?) : ContinuationImpl(continuation) {

    var d: Ref.ObjectRef<Any?>? = null
    var e: Result<Any?> = Result.success(null)
    var g = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        e = result
        // Only the top bit is set, which keeps the label held in the lower bits.
        g = g or Int.MIN_VALUE
        return (f::emit as (Any?, Continuation<Any?>) -> Any?)(null, this)
    }
}
