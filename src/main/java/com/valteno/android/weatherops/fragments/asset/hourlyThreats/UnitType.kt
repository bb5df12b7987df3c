/*
 * Lists the two unit systems, Metric and English.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

enum class UnitType{
    Metric,
    English
}
