/*
 * Wraps runtime permission checks and requests and routes each outcome to a PermissionCallback.
 * requestPermissions either answers at once or stores the callback under its request code and asks
 * the system. The host must pass the Activity's permission result to processPermissions, which
 * posts an event, removes the stored callback and reports a grant or denial. Because pending
 * callbacks are keyed by request code, a second request with the same code replaces the first
 * callback.
 */
package com.soltanex.android.core.managers

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.SparseArray
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.soltanex.android.core.events.EventPermissionsChanged
import com.soltanex.android.utils.helpers.PlatformHelper

object PermissionsManager {
    const val PERMISSION_ACCOUNTS      = Manifest.permission.GET_ACCOUNTS
    const val PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION
    const val PERMISSION_LOCATION      = Manifest.permission.ACCESS_FINE_LOCATION
    const val PERMISSION_LOCATION_BACKGROUND = Manifest.permission.ACCESS_BACKGROUND_LOCATION
    const val PERMISSION_MEDIA_IMAGES = Manifest.permission.READ_MEDIA_IMAGES
    const val PERMISSION_MEDIA_VIDEO  = Manifest.permission.READ_MEDIA_VIDEO
    const val PERMISSION_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE

    /**
     * An entry stays here from the system request until processPermissions receives a result for
     * its code.
     */
    private val pendingCallbacks = SparseArray<PermissionCallback?>()

    /**
     * Null arguments give false. When PlatformHelper.hasMarshmellow() is false, the result is true
     * whatever checkSelfPermission reports.
     */
    fun hasPermission(inContext: Context?, inPermission: String?): Boolean {
        var returnValue = false
        if (inContext != null && inPermission != null) {
            val result = ContextCompat.checkSelfPermission(inContext, inPermission)
            returnValue = (!PlatformHelper.hasMarshmellow() || result == PackageManager.PERMISSION_GRANTED)
        }
        return returnValue
    }

    /**
     * Gives false for a null array or an index past its end, such as index 2 in a two-element
     * array.
     */
    fun permissionGranted(grantResults: IntArray?, permissionIndex: Int): Boolean {
        return (grantResults != null) && (grantResults.size > permissionIndex) && (grantResults[permissionIndex] == PackageManager.PERMISSION_GRANTED)
    }

    fun processPermissions(
            requestCode: Int,
            permissions: Array<String>,
            grantResults: IntArray
    ) {
        // The event is posted for every result, including codes with no pending callback.
        EventPermissionsChanged.postEvent(requestCode, permissions, grantResults)

        val callback = pendingCallbacks[requestCode] ?: return
        // The entry is removed before the callback runs, so a callback that requests again with
        // the same code keeps its new entry.
        pendingCallbacks.remove(requestCode)

        val deniedList = ArrayList<String>()
        for (index in permissions.indices) {
            // Assumes grantResults is at least as long as permissions (a cancelled request has
            // both empty).
            if (grantResults[index] == PackageManager.PERMISSION_DENIED) {
                deniedList.add(permissions[index])
            }
        }
        val denied = deniedList.toTypedArray()

        // A cancelled request (empty arrays: the dialog was interrupted, or another request was
        // still open) grants nothing; a caller that asks again on a grant would otherwise recurse.
        if (denied.isEmpty() && permissions.isNotEmpty()) {
            callback.onPermissionsGranted(permissions, requestCode)
        } else {
            callback.onPermissionsDenied(denied, requestCode)
        }
    }

    fun requestPermissions(
            activity: Activity?,
            permissions: Array<String>,
            requestCode: Int,
            alwaysRequest: Boolean,
            callback: PermissionCallback
    ) {
        // Without an activity, every requested permission is reported denied and nothing is
        // checked.
        if (activity == null) {
            callback.onPermissionsDenied(permissions, requestCode)
            return
        }

        val deniedList = ArrayList<String>()
        for (perm in permissions) {
            if (ContextCompat.checkSelfPermission(activity, perm) == PackageManager.PERMISSION_DENIED) {
                deniedList.add(perm)
            }
        }
        val denied = deniedList.toTypedArray()

        // Only permissions that are still denied are tested for a rationale.
        val rationaleList = ArrayList<String>()
        for (perm in denied) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, perm)) {
                rationaleList.add(perm)
            }
        }
        val rationale = rationaleList.toTypedArray()

        // The grant path reports the full requested list, not only the permissions that were
        // denied.
        if (!PlatformHelper.hasMarshmellow() || denied.isEmpty()) {
            callback.onPermissionsGranted(permissions, requestCode)
        } else if (rationale.isEmpty()) {
            pendingCallbacks.put(requestCode, callback)
            ActivityCompat.requestPermissions(activity, denied, requestCode)
        } else if (alwaysRequest) {
            pendingCallbacks.put(requestCode, callback)
            ActivityCompat.requestPermissions(activity, denied, requestCode)
        } else {
            callback.onShowPermissionRationale(denied, requestCode)
        }
    }

    /**
     * A completed request reaches one of these methods. onShowPermissionRationale comes only from
     * requestPermissions, never from processPermissions.
     */
    interface PermissionCallback {
        fun onPermissionsGranted(permissions: Array<String>, requestCode: Int)

        fun onPermissionsDenied(permissions: Array<String>, requestCode: Int)

        fun onShowPermissionRationale(permissions: Array<String>, requestCode: Int)
    }

}
