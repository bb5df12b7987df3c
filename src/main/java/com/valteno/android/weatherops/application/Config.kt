package com.valteno.android.weatherops.application

/**
 * Build-time settings of the app. The push key is a placeholder; a build that talks to the real
 * push server sets its own. Null would leave push authentication and device sync off.
 */
object Config {
    /**
     * A val in an object: it is read once, when Config is first used, and never changes after
     * that.
     */
    val PUSH_API_KEY: String? = "YOUR_PUSH_API_KEY"
}
