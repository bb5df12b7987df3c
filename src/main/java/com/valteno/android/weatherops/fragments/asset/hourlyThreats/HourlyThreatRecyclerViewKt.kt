@file:JvmName("HourlyThreatRecyclerViewKt")

package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import android.graphics.Color

/**
 * Maps a threshold level to a cell colour: -1 white, 0 green, 1 yellow, 2 red, anything else
 * magenta.
 */
val Int.thresholdColor: Int
    get() {
        return when (this){
            -1 -> Color.WHITE // No threshold defined
            0 -> Color.parseColor("#a8ce93") // Green
            1 -> Color.parseColor("#d7d791") // Yellow
            2 -> Color.parseColor("#df8b8c") // Red
            else -> 0xFFFF00FF.toInt() // Magenta for all other values
        }
    }
