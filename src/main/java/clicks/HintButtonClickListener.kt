package clicks

import android.view.View
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.authentication.WxOpsSession
import com.valteno.android.weatherops.fragments.asset.AssetsRecyclerView
import com.valteno.android.weatherops.fragments.asset.LogoutResultHandler

/**
 * Button of the asset list header: kinds 0 to 3 step through the hints, any other kind logs out
 * and asks for a password reset for the same user.
 */
internal class HintButtonClickListener(
    private val header: AssetsRecyclerView.AssetsAdapter.ViewHolderHeader,
    private val kind: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Kinds 0 to 3 behave the same, and the header picks the next hint. Logout reads the
        // username first so the handler still has it afterwards; with no account the tap does
        // nothing.
        when (kind) {
            0, 1, 2, 3 -> header.showNextHint()
            else -> WxOpsSession.getAccount()?.username?.let { username ->
                LoginManager.logout { result -> LogoutResultHandler(username).invoke(result.map { }) }
            }
        }
    }
}
