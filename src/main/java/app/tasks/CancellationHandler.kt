/*
 * Cancels the wrapped token source whenever it is invoked and ignores the given throwable.
 */
package app.tasks

import com.google.android.gms.tasks.CancellationTokenSource

internal class CancellationHandler(
    private val source: CancellationTokenSource,
) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) = source.cancel()
}
