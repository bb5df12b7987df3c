/*
 * Shows a licensing dialog that cannot be cancelled, chosen by an integer in the launch intent: 0
 * (the default) gives the unlicensed message with two buttons, and 1 gives an error message that
 * also travels in the intent. onCreate reads the extras and calls showDialog, which makes the
 * framework call onCreateDialog to build and store the dialog. onDestroy dismisses the dialog.
 */
package com.soltanex.android.application.licensing

import android.app.Activity
import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import com.soltanex.android.application.R
import com.soltanex.android.core.managers.ConfigManager
import com.soltanex.android.utils.helpers.PlatformHelper
import dialogs.DialogButtonListener

class LicenseDialogActivity : Activity() {
    /**
     * Kept so onDestroy can dismiss the dialog, because a dialog still showing when its activity
     * is destroyed leaks its window.
     */
    var dialog: AlertDialog? = null
    var errorMessage = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        var showReason = 0

        val intentKeyBase = PlatformHelper.packageName
        // Extra keys are prefixed with the package name, matching what LicenseResultHandler puts
        // in the intent; a missing extra yields 0, the unlicensed dialog.
        showReason = getIntent().getIntExtra("$intentKeyBase.licenseDialogId", 0)
        if (showReason == 1) {
            val msg = getIntent().getStringExtra("$intentKeyBase.licenseDialogErrMsg")
            errorMessage = msg ?: ""
        }

        showDialog(showReason)
    }

    override fun onCreateDialog(id: Int): Dialog? {
        val builder = AlertDialog.Builder(this)
        // Back and taps outside the dialog do nothing, so only one of its buttons can close it.
        builder.setCancelable(false)

        when (id) {
            0 -> {
                // Show the unlicensed message with Buy/Quit buttons.
                val msgFormat = getString(R.string.unlicensedDialogBody)
                val appName = ConfigManager.stringForKey("appDisplayName")
                val dialogBody = msgFormat.format(appName)
                builder.setTitle(R.string.unlicensedDialogTitle)
                builder.setMessage(dialogBody)
                // The integers 0, 1 and 2 given to DialogButtonListener tell the buttons of both
                // dialogs apart.
                val buyListener = DialogButtonListener(this, 0)
                builder.setPositiveButton(R.string.unlicensedBuyButton, buyListener)
                val quitListener = DialogButtonListener(this, 1)
                builder.setNegativeButton(R.string.unlicensedQuitButton, quitListener)
            }
            1 -> {
                // Show error message
                builder.setTitle(R.string.licensingErrorTitle)
                builder.setIcon(android.R.drawable.ic_dialog_alert)
                builder.setMessage(errorMessage)
                val quitListener = DialogButtonListener(this, 2)
                builder.setPositiveButton(android.R.string.ok, quitListener)
            }
        }

        // Any id other than 0 or 1 yields a dialog with no title, message or buttons.
        dialog = builder.create()
        return dialog
    }

    override fun onDestroy() {
        super.onDestroy()
        dialog?.dismiss()
        dialog = null
    }

    companion object
}
