package com.soltanex.android.location

/**
 * Events LocationManager hands to its observers besides the changed-location kinds.
 */
enum class EnumLocationManagerEvents {
    /**
     * Posted when a refresh has completed.
     */
    REFRESH_COMPLETE
}
