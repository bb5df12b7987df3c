/*
 * Gives a day number's ordinal suffix: 22 → "nd", 12 → "th".
 */
@file:JvmName("ThreatsActivityFragmentKt")

package com.valteno.android.weatherops.fragments.asset.hourlyThreats

val Int.daySuffix: String get() = when(this) {
    1, 21, 31 -> "st"
    2, 22 -> "nd"
    3, 23 -> "rd"
    else -> "th"
}
