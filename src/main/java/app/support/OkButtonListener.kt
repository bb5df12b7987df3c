package app.support

import android.content.DialogInterface

/** Dialog button listener; [kind] tells the dialogs that use it apart, and every kind closes its dialog. */
class OkButtonListener(private val kind: Int) : DialogInterface.OnClickListener {

    /**
     * cancel also fires the dialog's cancel listener; dismiss closes without it.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (kind) {
            // 2 is the Cancel button of AlertDialogRunnable.
            2 -> dialog.cancel()
            else -> dialog.dismiss()
        }
    }
}
