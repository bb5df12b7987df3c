package support

import android.content.DialogInterface
import com.soltanex.android.utils.helpers.InterfaceHelper

/**
 * Dismiss listener of InterfaceHelper's tracked dialog: clearing it lets the next dialog show.
 */
class ActiveDialogDismissListener : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface?) {
        // Cleared whatever dialog was dismissed, since the argument is not compared.
        InterfaceHelper.activeDialog = null
    }
}
