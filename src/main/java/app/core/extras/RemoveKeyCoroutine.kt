/*
 * Suspending wrapper that removes one value from an AtomicSet's keys and returns the result of
 * that remove.
 */
package app.core.extras

import com.soltanex.android.core.extras.AtomicSet

class RemoveKeyCoroutine(val set: AtomicSet, val value: Any?) {
    public suspend fun run(): Boolean {
        return this.set.keys.remove(this.value)
    }
}
