/*
 * Derives display values for an ActiveLightning from its all-clear and feed times. The setters are
 * empty, so assigning these properties changes nothing.
 */
@file:JvmName("ActiveLightningKt")

package com.valteno.android.weatherops.model

var ActiveLightning.minutesRemaining
  get() = allClearTime.minutesSinceNow().toInt()
  set(value: Int) {}

var ActiveLightning.timeRemaining: String
    get() = with(minutesRemaining) {
        // Exactly 1 gets its own text and -100 through 0 means clearing. Every other value prints
        // as a count, e.g. 5 gives "5 minutes until All Clear".
        when {
            this == 1 -> "<2 minutes until All Clear"
            this in -100 until 1 -> "Lightning Clearing..."
            else -> "$minutesRemaining minutes until All Clear"
        }
    }
    set(value: String) {}

var ActiveLightning.timeRemainingString: String
    get() = with(minutesRemaining) {
        when {
            this == 1 -> "<2m"
            this in -100 until 1 -> "Now"
            else -> "${minutesRemaining}m"
        }
    }
    set(value: String) {}

var ActiveLightning.isStale: Boolean
    get() {
        // stale after 90 seconds
        return feedTime.isEarlierThanNowBy(90000L)
    }
    set(value: Boolean) {}
