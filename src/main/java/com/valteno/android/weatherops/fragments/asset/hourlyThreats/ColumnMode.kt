/*
 * Four column filters, each stricter than the last, from all variables down to alerts only. Each
 * filter carries an integer code, a title and an optional threshold color.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

enum class ColumnMode(val value: Int) {
    All(0),
    Threshold(1),
    Warn(2),
    Alert(3);

    companion object {
        /**
         * Looks a mode up by its integer code and returns null for an unknown code such as 4.
         */
        fun valueOf(value: Int): ColumnMode? {
            return values().find { it.value == value }
        }
    }

    val color: Int?
        get() {
            return when (this) {
                All -> null
                Threshold -> 0.thresholdColor
                Warn -> 1.thresholdColor
                Alert -> 2.thresholdColor
            }
        }

    /**
     * Moves one level stricter and wraps from Alert back to All.
     */
    fun getNextMode(): ColumnMode {
        return when(this) {
            All -> Threshold
            Threshold -> Warn
            Warn -> Alert
            Alert -> All
        }
    }

    fun getTitle(): String {
        return when(this) {
            All -> "All Variables"
            Threshold -> "Good & Warn & Alert"
            Warn -> "Warn & Alert"
            Alert -> "Alert Only"
        }
    }
}
