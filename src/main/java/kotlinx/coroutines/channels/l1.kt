/*
 * Runs as a two-argument suspend lambda. create copies the lambda and binds it to a ChannelResult,
 * and invoke starts that copy. invokeSuspend either finishes a resumed call to g or unwraps the
 * result and passes the element on.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST")

package kotlinx.coroutines.channels

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.SuspendLambda

// Unwraps a received ChannelResult, rethrows its failure, and hands the element to [g].
// e: resume label, f: the ChannelResult this lambda was created with.
class l1(
    val g: Function2<Any?, Any?, Any?>,
    continuation: Continuation<Any?>?,
) : SuspendLambda(2, continuation), Function2<Any?, Any?, Any?> {

    var e = 0
    var f: Any? = null

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        val l = l1(g, completion as Continuation<Any?>)
        l.f = value
        return l as Continuation<Unit>
    }

    override fun invoke(p1: Any?, p2: Any?): Any? {
        val continuation = p2 as Continuation<*>
        // Every call builds a fresh instance, so separate invocations never share their f or e
        // fields.
        return (create(p1 as ChannelResult<*>, continuation) as l1).invokeSuspend(Result.success(Unit))
    }

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        val label = e
        // Label 1 means g suspended earlier, so on resumption its value is returned or its failure
        // rethrown. Any other nonzero label is rejected.
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            return result.getOrThrow()
        }
        // A failure handed to the first step is rethrown before the channel result is read.
        result.getOrThrow()
        val channelResult = f as ChannelResult<*>
        val exception = channelResult.exceptionOrNull()
        if (exception != null) {
            throw exception
        }
        // A closed result with no cause has no exception, so g receives null here.
        val value = channelResult.getOrNull()
        // The label is set before g runs, so a later resume lands in the label-1 branch.
        e = 1
        val next = g.invoke(value, this)
        // A suspension is passed up unchanged; otherwise g's value becomes the lambda's result.
        if (next === COROUTINE_SUSPENDED) {
            return COROUTINE_SUSPENDED
        }
        return next
    }
}
