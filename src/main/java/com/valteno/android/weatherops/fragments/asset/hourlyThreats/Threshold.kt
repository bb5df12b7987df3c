/*
 * Ranks threat levels; value orders them Good < Warn < Alert.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

enum class Threshold(val value: Int) {
    Good(0),
    Warn(1),
    Alert(2)
}
