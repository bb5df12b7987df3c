/*
 * Holds four values of independent types, printed as a parenthesised tuple.
 */
package com.soltanex.android.utils

data class Quartet<out A, out B, out C, out D>(
    val first: A,
    val second: B,
    val third: C,
    val fourth: D
) {
    override fun toString(): String = "($first, $second, $third, $fourth)"
}
