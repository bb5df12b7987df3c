/*
 * Yields every view beneath root, each direct child followed by all of that child's descendants
 * before the next child; root itself is never yielded.
 */
package app.ui.util

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import kotlin.sequences.SequenceScope

suspend fun SequenceScope<View>.yieldDescendantViews(root: ViewGroup) {
    for (i in 0 until root.childCount) {
        val child = root.getChildAt(i)
        yield(child)
        (child as? ViewGroup)?.let { yieldAll(it.descendants) }
    }
}
