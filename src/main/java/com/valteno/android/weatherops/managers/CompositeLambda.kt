/*
 * Packs several two-argument callbacks into one class, chosen by kind. Kind 0 reports success to a
 * Boolean callback. Kinds 1 and 2 search text for delimiters. Any other kind acts as a fold step
 * that combines coroutine context elements. The flag and target fields mean different things for
 * each kind, so callers must pair them to match it.
 */
package com.valteno.android.weatherops.managers

import java.io.IOException
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CopyableThreadContextElement

class CompositeLambda(
        private val flag: Boolean,
        private val kind: Int,
        private val target: Any?
) : Function2<Any?, Any?, Any?> {

    override fun invoke(p1: Any?, p2: Any?): Any? {
        return when (kind) {
            // Success is true only when flag is set and no IOException arrived.
            0 -> (target as ((Boolean) -> Unit)).invoke(flag &&  (p2 as IOException?) == null)
            1 -> findDelimiter(p1 as CharSequence, (p2 as Number).toInt())
            2 -> findDelimiter(p1 as CharSequence, (p2 as Number).toInt())
            else -> {
                val context = p1 as CoroutineContext
                val element = p2 as CoroutineContext.Element
                if (element !is CopyableThreadContextElement<*>) {
                    context + element
                } else {
                    // The ref holds the other context. An element found in both is removed from it
                    // so that it is merged only once.
                    val objectRef = target as Ref.ObjectRef<CoroutineContext>
                    val originalElement = objectRef.element[element.key]
                    if (originalElement == null) {
                        // Flag decides whether an element with no counterpart is copied for the
                        // child or added as it is.
                        val copy = if (flag) element.copyForChild() else element
                        context + copy
                    } else {
                        // both contexts have the same CopyableThreadContextElement -- merge them.
                        val elementRemovedContext = objectRef.element.minusKey(element.key)
                        objectRef.element = elementRemovedContext
                        val mergedElement = element.mergeForChild(originalElement)
                        context + mergedElement
                    }
                }
            }
        }
    }

    // Returns the index and length of the first match at or after startIndex, or null if there is none
    fun findDelimiter(receiver: CharSequence, startIndex: Int): Pair<Int, Int>? {
        return when (kind) {
            // Kind 1 reads target as a CharArray and returns a length of 1. For example, chars ','
            // and ';' over "a;b" from 0 give (1, 1).
            1 -> receiver.indexOfAny(target as CharArray, startIndex, flag).let { if (it < 0) null else it to 1 }
            else -> receiver.findAnyOf(target as List<String>, startIndex, flag)?.let { it.first to it.second.length }
        }
    }
}
