/*
 * Pairs a description with a label; equality compares both fields.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

data class SeriesUnit(val description: String, val label: String) {
}
