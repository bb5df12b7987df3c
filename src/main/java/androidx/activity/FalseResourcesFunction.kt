package androidx.activity

import android.content.res.Resources

/** Function that answers `false` for any [Resources]. */
object FalseResourcesFunction : (Resources) -> Boolean {
    /**
     * The argument is never read, so every call returns false.
     */
    override fun invoke(p1: Resources): Boolean {
        return false
    }
}
