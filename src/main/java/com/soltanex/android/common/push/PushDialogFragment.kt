/*
 * Shows a foreground push alert as a simple dialog. newInstance stores the alert in the fragment's
 * arguments, so it survives recreation, and onCreateDialog reads it back to build a dialog with
 * the alert's title and message and an OK button that only closes it. Dismissing clears
 * FirebasePushService's modal flag.
 */
package com.soltanex.android.common.push

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import com.soltanex.android.push.PushAlert

/**
 * Shows a push alert that arrives while the app is in the foreground. Closing it lets the next
 * alert show its own dialog again.
 */
class PushDialogFragment : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // getParcelable without a class argument is deprecated on newer API levels. A missing
        // argument leaves the title and message null.
        @Suppress("DEPRECATION")
        val pushAlert = arguments?.getParcelable<PushAlert>(ARG_PUSH_ALERT)
        return AlertDialog.Builder(requireContext())
            .setTitle(pushAlert?.title)
            .setMessage(pushAlert?.message)
            .setPositiveButton(android.R.string.ok, null)
            .create()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        FirebasePushService.setHandlingPushModalDialog(false)
    }

    companion object {
        private const val ARG_PUSH_ALERT = "pushAlert"

        fun newInstance(pushAlert: PushAlert): PushDialogFragment {
            val fragment = PushDialogFragment()
            fragment.arguments = Bundle().apply { putParcelable(ARG_PUSH_ALERT, pushAlert) }
            return fragment
        }
    }
}
