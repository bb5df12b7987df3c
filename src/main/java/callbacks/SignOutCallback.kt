package callbacks

import com.valteno.android.weatherops.authentication.LoginManager

/** Completion of an account's sign-out: runs the logged-out side effects for [username], then tells the caller. */
class SignOutCallback(private val username: String?, private val completion: (Result<String>) -> Unit) : (Result<String?>) -> Unit {

    override fun invoke(result: Result<String?>) {
        // Runs on success and failure alike, before the caller hears the result.
        LoginManager.notifyAuthChanged(username)
        // A null success value becomes an empty string.
        completion(result.map { it ?: "" })
    }
}
