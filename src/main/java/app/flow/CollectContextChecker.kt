@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.flow

import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.internal.SafeCollector
import kotlinx.coroutines.flow.internal.transitiveCoroutineParent
import kotlin.coroutines.CoroutineContext

/**
 * Counts the elements of an emission context that match the collector's context.
 * Gives Int.MIN_VALUE on a mismatch and throws when the emitting job is not a child of the collecting one.
 */
internal class CollectContextChecker(private val collector: SafeCollector<*>) : (Int, CoroutineContext.Element) -> Int {
    override fun invoke(count: Int, element: CoroutineContext.Element): Int {
        val key = element.key
        val collectElement = collector.collectContext[key]
        // Any element other than the Job must be the same instance the collector has;
        // Int.MIN_VALUE lets the caller detect a mismatch from the final count.
        if (key !== Job) {
            return if (element !== collectElement) Int.MIN_VALUE else count + 1
        }
        val collectJob = collectElement as Job?
        val parent = (element as Job).transitiveCoroutineParent(collectJob)
        if (parent !== collectJob) {
            throw IllegalStateException(
                "Flow invariant is violated:\n\t\tEmission from another coroutine is detected.\n\t\tChild of $parent, expected child of $collectJob.\n\t\tFlowCollector is not thread-safe and concurrent emissions are prohibited.\n\t\tTo mitigate this restriction please use 'channelFlow' builder instead of 'flow'"
            )
        }
        // When the collector has no Job, that element adds nothing to the count.
        return if (collectJob == null) count else count + 1
    }
}
