package callbacks

import com.valteno.android.weatherops.authentication.Error
import com.valteno.android.weatherops.authentication.SSOAccount

/** Handles the end of the SSO logout web session: the stored token is dropped, then the caller is told. */
class SsoSignOutCallback(private val account: SSOAccount, private val completion: (Result<String?>) -> Unit) : (String?, Error?) -> Unit {

    override fun invoke(url: String?, error: Error?) {
        // Cleared even when the web session failed, so the local token is always dropped.
        account.token = null
        completion(if (error == null) Result.success(url) else Result.failure(error))
    }
}
