/*
 * Turns a Quartet whose four values share a type into a list.
 */
package com.soltanex.android.utils

fun <T> Quartet<out T, out T, out T, out T>.toList(): List<T> =
    listOf(first, second, third, fourth)
