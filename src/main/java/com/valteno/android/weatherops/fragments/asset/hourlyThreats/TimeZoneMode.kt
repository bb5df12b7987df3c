/*
 * Time display modes with integer codes; valueOf(Int) returns null for an unknown code.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

enum class TimeZoneMode( val value: Int){
    Local(0),
    Gmt(1);

    companion object {
        fun valueOf(value: Int): TimeZoneMode? = values().firstOrNull{it.value == value}
    }
}
