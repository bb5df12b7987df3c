/*
 * Runs a Google Play license check for an activity and keeps its result. startCheck builds a
 * LicenseChecker with a ServerManagedPolicy whose stored data is keyed to this device, and
 * LicenseResultHandler later sets licenseAllowed, clears checker and stamps lastCheckTime.
 * checkNow repeats the check only after a refusal or error, and checkOnSchedule at most once a
 * day. Both skip while a check is running (checker not null) or when BuildInfo.LICENSING_ACTIVE is
 * false.
 */
package com.soltanex.android.application.licensing

import android.app.Activity
import android.provider.Settings
import com.soltanex.android.utils.BuildInfo
import com.google.android.vending.licensing.AESObfuscator
import com.google.android.vending.licensing.LicenseChecker
import com.google.android.vending.licensing.ServerManagedPolicy
import java.lang.ref.WeakReference
import java.util.UUID

class Licensing {
    /**
     * Weak, so a pending check does not keep a destroyed activity alive; LicenseResultHandler
     * reads it to show the dialog.
     */
    var activityRef: WeakReference<Activity>? = null
    var checker: LicenseChecker? = null

    /**
     * Starts true, so checkNow does nothing until a check has refused or failed.
     */
    var licenseAllowed = true

    fun startCheck(activity: Activity, base64PublicKey: String) {
        this.activityRef = WeakReference<Activity>(activity)

        // Salt template; replace with app-specific values.
        val SALT = byteArrayOf(0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0)
        // Falls back to a random UUID when the system returns null; the id must have at least
        // eight characters, since the next lines read indexes 0 to 7.
        val android_id = Settings.Secure.getString(activity.contentResolver, android.provider.Settings.Secure.ANDROID_ID) ?: UUID.randomUUID().toString()
        // Mix the first characters of the device id into the salt
        SALT[0] = android_id.get(0).code.toByte()
        SALT[2] = android_id.get(1).code.toByte()
        SALT[5] = android_id.get(2).code.toByte()
        SALT[9] = android_id.get(3).code.toByte()
        SALT[11] = android_id.get(4).code.toByte()
        SALT[14] = android_id.get(5).code.toByte()
        SALT[16] = android_id.get(6).code.toByte()
        SALT[18] = android_id.get(7).code.toByte()

        // The salt, package name and device id together form the key for the policy's stored
        // response, tying that data to this app on this device.
        val aesObfuscator = AESObfuscator(SALT, activity.packageName, android_id)
        this.checker = LicenseChecker(activity, ServerManagedPolicy(activity, aesObfuscator), base64PublicKey)
        val lcc = LicenseResultHandler(this)
        checker!!.checkAccess(lcc)
    }

    fun checkNow(inActivity: Activity, inBase64PublicKey: String) {
        if (checker == null && BuildInfo.LICENSING_ACTIVE && !licenseAllowed) {
            startCheck(inActivity, inBase64PublicKey)
        }
    }

    fun checkOnSchedule(inActivity: Activity, inBase64PublicKey: String) {
        // At most one check per day
        if (checker == null && BuildInfo.LICENSING_ACTIVE && lastCheckTime + (1000 * 60 * 60 * 24) < System.currentTimeMillis()) {
            startCheck(inActivity, inBase64PublicKey)
        }
    }

    fun onDestroy() {
        // Releases the running checker and clears it so a new check may start.
        if (checker != null) {
            checker?.onDestroy()
            checker = null
        }
    }

    companion object {
        var lastCheckTime: Long = 0
    }
}
