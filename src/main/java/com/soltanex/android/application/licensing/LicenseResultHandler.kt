/*
 * Receives the outcome of a license check started by Licensing and writes it back. Every callback
 * stamps the shared last check time, records whether the license is allowed and clears the checker
 * so a later check may start. On refusal or error, if the activity that started the check is still
 * alive and not finishing, it is replaced by LicenseDialogActivity: dialog id 0 for a refusal, or
 * id 1 plus a formatted message for an error.
 */
package com.soltanex.android.application.licensing

import android.content.Intent
import com.soltanex.android.application.R
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.android.vending.licensing.LicenseCheckerCallback

class LicenseResultHandler internal constructor(private val licensing: Licensing) : LicenseCheckerCallback {

    override fun allow(reason: Int) {
        Licensing.lastCheckTime = System.currentTimeMillis()

        licensing.licenseAllowed = true
        // Clearing the checker is what lets checkNow and checkOnSchedule start a new check.
        licensing.checker = null
    }

    override fun dontAllow(reason: Int) {
        Licensing.lastCheckTime = System.currentTimeMillis()
        licensing.licenseAllowed = false
        licensing.checker = null
        // The activity is held weakly; if it was collected or is finishing, only the state above
        // changes and no dialog appears.
        val baseActivity = licensing.activityRef?.get()?.takeIf { !it.isFinishing }
        if (baseActivity != null) {
            val intent = Intent(baseActivity.baseContext, LicenseDialogActivity::class.java)
            intent.putExtra("${PlatformHelper.packageName}.licenseDialogId", 0)
            baseActivity.startActivity(intent)
            baseActivity.finish()
        }
    }

    override fun applicationError(errorCode: Int) {

        Licensing.lastCheckTime = System.currentTimeMillis()
        licensing.licenseAllowed = false
        licensing.checker = null
        val baseActivity = licensing.activityRef?.get()?.takeIf { !it.isFinishing }
        if (baseActivity != null) {
            // The numeric error code is substituted into the licensingErrorMsg template and shown
            // as the dialog body.
            val errCodeStr = baseActivity.getString(R.string.licensingErrorMsg).format(errorCode)
            val intent = Intent(baseActivity.baseContext, LicenseDialogActivity::class.java)
            val packageName = PlatformHelper.packageName
            intent.putExtra("$packageName.licenseDialogId", 1)
            intent.putExtra("$packageName.licenseDialogErrMsg", errCodeStr)
            baseActivity.startActivity(intent)
            // Finishing after the launch means Back from the dialog cannot return to the app
            // screen.
            baseActivity.finish()
        }
    }
}
