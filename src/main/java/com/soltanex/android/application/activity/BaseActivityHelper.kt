/*
 * Per-activity helper that checks Google Play Services and licensing on every resume and routes
 * activity results. A result carrying the Play Services request code is handled here; every other
 * result is posted as an EventActivityResult. On destroy it shuts down licensing and detaches the
 * activity's view tree. It keeps only a weak reference, so each callback does nothing once the
 * activity has been collected.
 */
package com.soltanex.android.application.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.Toast
import androidx.fragment.app.FragmentActivity
import com.soltanex.android.application.licensing.Licensing
import com.soltanex.android.core.events.EventActivityResult
import com.soltanex.android.core.managers.ConfigManager
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import java.lang.ref.WeakReference

@SuppressLint("Registered")
class BaseActivityHelper(activity: FragmentActivity) {
    /**
     * Weak so the helper never keeps the activity alive; every use goes through get() and skips
     * the work when it returns null.
     */
    private val activityRef = WeakReference(activity)
    private val licensing = Licensing()

    fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
        // Only RESULT_OK for the Play Services request is passed on; any other result for that
        // code is dropped and not posted as an event.
        if (requestCode == GOOGLE_PLAY_SERVICES_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                activityRef.get()?.let { handleGooglePlayServicesResponse(it, resultCode) }
            }
        } else {
            EventActivityResult.postEvent(requestCode, resultCode, resultData)
        }
    }

    fun onBackPressed(): Boolean = false

    fun onCreate(inLaunchIntent: Intent) {}

    fun onDestroy() {
        licensing.onDestroy()
        activityRef.get()?.let {
            val rootView = it.window.decorView.rootView
            releaseViewTree(rootView)
            System.gc()
        }
    }

    fun onPause() {
    }

    fun onResume() {
        val activity = activityRef.get() ?: return
        checkGooglePlayServices(activity)
        // The license check runs only when ConfigManager supplies a googlePlayPublicKey string;
        // with no key, licensing is skipped entirely.
        ConfigManager.stringForKey("googlePlayPublicKey")?.let {
            licensing.checkOnSchedule(activity, it)
        }
    }

    fun onStart() {}

    fun onStop() {}

    companion object {
        private const val GOOGLE_PLAY_SERVICES_REQUEST = 9000

        /**
         * Walks the whole tree, clearing each background drawable's callback and then detaching
         * children. AdapterView subclasses are not recursed into or emptied, because they reject
         * removeView.
         */
        fun releaseViewTree(view: View) {
            view.background?.callback = null
            if (view is ViewGroup && view !is AdapterView<*>) {
                var i = 0
                val n = view.childCount
                // All children are recursed into first, so each subtree is cleaned before its
                // parent detaches it.
                while (i < n) {
                    releaseViewTree(view.getChildAt(i))
                    i++
                }
                // Removal runs from the last index down so the remaining indices stay valid; with
                // 3 children it removes index 2, then 1, then 0.
                i = view.childCount - 1
                while (i >= 0) {
                    view.removeView(view.getChildAt(i))
                    i--
                }
            }
        }

        private fun checkGooglePlayServices(activity: Activity) {
            val googleAPI = GoogleApiAvailability.getInstance()
            val result = googleAPI.isGooglePlayServicesAvailable(activity)
            // SUCCESS and SERVICE_INVALID both do nothing. Other codes show a resolution dialog if
            // the user can fix them, with the result returning to onActivityResult under request
            // 9000. Otherwise the user sees a toast and the activity finishes.
            when (result) {
                ConnectionResult.SUCCESS -> {
                }
                ConnectionResult.SERVICE_INVALID -> {
                }
                else -> {
                    if (googleAPI.isUserResolvableError(result)) {
                        val dialog =
                            googleAPI.getErrorDialog(activity, result, GOOGLE_PLAY_SERVICES_REQUEST)
                        dialog?.show()
                    } else {
                        Toast.makeText(activity, "This device is not supported.", Toast.LENGTH_LONG)
                            .show()
                        activity.finish()
                    }
                }
            }
        }

        private fun handleGooglePlayServicesResponse(activity: Activity, resultCode: Int) {
            // Only RESULT_CANCELED acts, by notifying the user and finishing; RESULT_OK and other
            // codes do nothing.
            when (resultCode) {
                Activity.RESULT_OK -> {
                }
                Activity.RESULT_CANCELED -> {
                    Toast.makeText(
                        activity,
                        "Google Play Services must be installed.",
                        Toast.LENGTH_SHORT
                    ).show()
                    activity.finish()
                }
            }
        }
    }
}
