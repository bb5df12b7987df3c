/*
 * Wraps the dialog setup in a Runnable so it can be posted and run later. Each run replaces
 * InterfaceHelper.activeDialog with the new dialog and attaches InterfaceHelper's shared dismiss
 * listener to it.
 */
package app.support

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import com.soltanex.android.utils.helpers.InterfaceHelper

/** Builds and shows an alert dialog with a positive and a cancel button. */
class AlertDialogRunnable(
    val context: Context,
    val title: String?,
    val message: String?,
    val positiveText: String,
    val listener: DialogInterface.OnClickListener?
) : Runnable {

    override fun run() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        title?.let(builder::setTitle)
        builder.setMessage(message)
        // Back press and outside touches cannot cancel the dialog, so only one of its two buttons
        // closes it.
        builder.setCancelable(false)
        // With no listener given, the positive button falls back to OkButtonListener(1); the
        // negative button always uses OkButtonListener(2).
        listener?.let {
            builder.setPositiveButton(positiveText, it)
        } ?: builder.setPositiveButton(positiveText, OkButtonListener(1))
        builder.setNegativeButton(android.R.string.cancel, OkButtonListener(2))
        InterfaceHelper.activeDialog = builder.create()
        InterfaceHelper.activeDialog?.setOnDismissListener(InterfaceHelper.activeDialogDismissListener)
        InterfaceHelper.activeDialog?.show()
    }
}
