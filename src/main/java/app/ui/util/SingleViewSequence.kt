/*
 * Yields view first, then all of its descendants if it is a ViewGroup, so a plain View yields only
 * itself.
 */
package app.ui.util

import android.view.View
import android.view.ViewGroup
import androidx.core.view.descendants
import kotlin.sequences.SequenceScope

suspend fun SequenceScope<View>.yieldViewAndDescendants(view: View) {
    yield(view)
    (view as? ViewGroup)?.let { yieldAll(it.descendants) }
}
