/*
 * Base for flow operators that collect an upstream flow, possibly in another context. When the
 * capacity allows it, collect skips the channel and runs flowCollect directly, or in a merged
 * context on the same dispatcher. Otherwise the inherited channel path calls collectTo, which
 * sends each upstream value through a SendingCollector into the producer scope.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.coroutineContext

public abstract class ChannelFlowOperator<S, T>(
    @JvmField protected val flow: Flow<S>,
    context: CoroutineContext,
    capacity: Int,
    onBufferOverflow: BufferOverflow,
) : ChannelFlow<T>(context, capacity, onBufferOverflow) {

    public suspend fun collectWithContextUndispatched(collector: FlowCollector<T>, newContext: CoroutineContext) {
        // The collector is wrapped so that its emissions run back in the caller's context, while
        // the upstream is collected in newContext without a dispatch.
        withContextUndispatched(newContext, collector.withUndispatchedContextCollector(coroutineContext)) {
            flowCollect(it)
        }
    }

    override suspend fun collect(collector: FlowCollector<T>) {
        // Only a capacity of -3 may bypass the channel; any other capacity always falls through to
        // super.collect.
        if (capacity == -3) {
            val collectContext = coroutineContext
            // If adding the operator's context leaves the collector's context equal, the operator
            // contributes nothing.
            val newContext = collectContext + context
            // Nothing to change: collect the upstream flow directly
            if (newContext == collectContext) {
                flowCollect(collector)
                return
            }
            // Same dispatcher: switch the context without dispatching
            if (newContext[ContinuationInterceptor] == collectContext[ContinuationInterceptor]) {
                collectWithContextUndispatched(collector, newContext)
                return
            }
        }
        // Reached when the dispatchers differ or a buffer is requested, so the upstream is
        // collected through the channel machinery.
        super.collect(collector)
    }

    public override suspend fun collectTo(scope: ProducerScope<T>) {
        flowCollect(SendingCollector(scope))
    }

    public abstract suspend fun flowCollect(collector: FlowCollector<T>)

    override fun toString(): String = "$flow -> ${super.toString()}"
}
