/*
 * Runnable that calls back into BaseMapFragment: mode 0 adds the overlay, and any other mode
 * refreshes overlays and annotations.
 */
package com.valteno.android.weatherops.fragments.map

class BaseMapRunnable(
    private val fragment: BaseMapFragment,
    private val mode: Int
) : Runnable {

    override fun run() {
        when (mode) {
            0 -> fragment.addOverlay()
            else -> fragment.updateOpsOverlaysAndAnnotations()
        }
    }

}
