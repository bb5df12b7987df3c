/*
 * Lets one Comparator class cover three comparison styles chosen by kind, with the payload's
 * expected type depending on that kind. A payload of the wrong type fails with ClassCastException
 * on the first comparison, not at construction.
 */
package app.sorting

import app.comparisons.SelectorComparator
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil
import com.google.android.exoplayer2.mediacodec.m_2
import java.util.Comparator
import java.util.regex.Pattern

class ComparatorAdapter(
    val payload: Any,
    val kind: Int,
) : Comparator<Any?> {

    @Suppress("UNCHECKED_CAST")
    override fun compare(o1: Any?, o2: Any?): Int {
        return when (kind) {
            0 -> {
                // The function must return a Number; its value truncated to Int becomes the sign
                // of the comparison.
                val function = payload as (Any?, Any?) -> Any?
                (function(o1, o2) as Number).toInt()
            }
            1 -> {
                val list = payload as m_2
                val pattern: Pattern = MediaCodecUtil.a
                // Subtracting o1's value from o2's orders larger values first: values 5 and 2 give
                // 2 - 5 = -3, so o1 sorts before o2.
                list.a(o2) - list.a(o1)
            }
            else -> {
                val selectors = payload as Array<(Any?) -> Comparable<Any?>?>
                // Every kind other than 0 and 1 compares through the selector array.
                SelectorComparator.compareBySelectors(o1, o2, selectors)
            }
        }
    }
}
