package dialogs

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import com.soltanex.android.application.licensing.LicenseDialogActivity
import com.soltanex.android.utils.helpers.PlatformHelper

/**
 * Button listener of the licensing dialogs. Kind 0 (Buy) opens the app's store page and leaves;
 * kind 1 (Quit) and kind 2 (OK on the error dialog) only leave.
 */
class DialogButtonListener(
    private val activity: LicenseDialogActivity,
    private val kind: Int
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        if (kind == 0) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(PlatformHelper.googlePlayUrl())))
        }
        activity.finish()
    }
}
