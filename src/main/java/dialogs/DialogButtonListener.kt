package dialogs

import android.app.Activity
import android.content.DialogInterface
import com.soltanex.android.utils.helpers.IntentHelper

/**
 * The buttons of LicenseDialogActivity's dialogs, told apart by kind: 0 is Buy and opens the app's
 * store page, 1 (Quit) and 2 (OK on the error dialog) only quit. Every button finishes the dialog
 * activity.
 */
class DialogButtonListener(private val activity: Activity, private val kind: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {
        // Only Buy opens the store. The finish below runs for every kind, so quitting needs no
        // branch of its own.
        if (kind == 0) {
            IntentHelper.openProductPageInGooglePlay(activity, activity.packageName)
        }
        activity.finish()
    }
}
