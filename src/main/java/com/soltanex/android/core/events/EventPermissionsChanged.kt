/*
 * Bundles a permission request's results into one event posted on the shared bus. Only postEvent
 * builds it, and subscribers read it through permissions() and permissionGranted().
 */
package com.soltanex.android.core.events

import com.soltanex.android.core.managers.PermissionsManager

/**
 * Carries a permission request's result as PermissionsManager received it.
 */
class EventPermissionsChanged private constructor(
    private val requestCode: Int,
    private val permissions: Array<String>?,
    private val grantResults: IntArray?
) {
    fun permissions(): Array<String>? {
        return this.permissions
    }

    /**
     * Whether the first requested permission was granted.
     */
    fun permissionGranted(): Boolean {
        // Index 0 pairs with the first entry of permissions().
        return PermissionsManager.permissionGranted(this.grantResults, 0)
    }

    companion object {
        fun postEvent(inRequestCode: Int, inPermissions: Array<String>?, inGrantResults: IntArray?) {
            EventBusHelper.getEventBus().post(EventPermissionsChanged(inRequestCode, inPermissions, inGrantResults))
        }
    }
}
