/*
 * Suspending wrapper that adds one value to an AtomicSet's keys and returns the result of that
 * add.
 */
package app.core.extras

import com.soltanex.android.core.extras.AtomicSet

class AddKeyCoroutine(val set: AtomicSet, val value: Any?) {
    public suspend fun run(): Boolean {
        return set.keys.add(this.value)
    }
}
