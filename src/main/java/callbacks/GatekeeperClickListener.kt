package callbacks

import android.view.View
import com.soltanex.android.utils.extensions.performOnMainThread
import com.valteno.android.weatherops.authentication.GatekeeperActivity
import com.valteno.android.weatherops.authentication.LoginManager
import com.valteno.android.weatherops.authentication.SSOAccount
import com.valteno.android.weatherops.authentication.WxOpsSession

/** Click listener of the gatekeeper buttons: [kind] 0 signs in, 1 asks for a password reset. */
class GatekeeperClickListener(private val activity: GatekeeperActivity, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View) {
        // Read for both kinds; a reset request sends this username even when it is empty.
        val username = activity.binding.usernameField.text.toString()
        when (kind) {
            0 -> {
                val password = activity.binding.passwordField.text.toString()
                // An empty username (or, without an identity provider, password) makes the tap a
                // no-op; a successful sign-in closes the gatekeeper through EventAuthenticationChanged.
                if (username.isEmpty()) return
                // Shared by both sign-in paths. Only a failure shows an alert, with an empty
                // message when the exception has none.
                val completion: (Result<Any>) -> Unit = { result ->
                    result.exceptionOrNull()?.let {
                        performOnMainThread { activity.showAlert("Oops", it.message ?: "") }
                    }
                }
                // A user of an identity provider signs in through its web flow (SSOWebActivity),
                // any other user with the password.
                SSOAccount.checkIdentityProvider(username) { identityProvider ->
                    if (identityProvider != null) {
                        // Users of an identity provider sign in without the password field.
                        LoginManager.signIn(SSOAccount(identityProvider)) { completion(it) }
                    } else if (password.isNotEmpty()) {
                        LoginManager.login(username, password, completion)
                    }
                }
            }
            else -> WxOpsSession.resetPassword(username) { title, message, _ ->
                if (title != null && message != null) {
                    performOnMainThread { activity.showAlert(title, message) }
                }
            }
        }
    }
}
