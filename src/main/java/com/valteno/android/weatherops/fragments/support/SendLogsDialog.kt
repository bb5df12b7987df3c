package com.valteno.android.weatherops.fragments.support

import android.app.AlertDialog
import androidx.fragment.app.FragmentActivity

import app.dispatch.CallbackDispatcher

import com.soltanex.android.utils.helpers.DebugHelper
import com.valteno.android.weatherops.R

/**
 * Asks whether to send the device log to support; on yes the crash lines of the log are read in
 * the background and handed to [SupportFragment.sendLog].
 */
object SendLogsDialog {

    /**
     * Shows an android.app dialog in the activity. Cancel only closes it, and nothing is
     * collected.
     */
    fun show(activity: FragmentActivity, fragment: SupportFragment) {
        AlertDialog.Builder(activity)
            .setMessage(R.string.msgSendDeviceLog)
            .setPositiveButton(android.R.string.ok) { dialog, _ ->
                dialog.dismiss()
                // Kind 13 passes the collected log to the fragment's sendLog.
                DebugHelper.collectLog(activity, "AndroidRuntime", CallbackDispatcher(fragment, 13))
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.cancel() }
            .show()
    }
}
