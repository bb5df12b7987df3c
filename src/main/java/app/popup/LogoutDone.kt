package app.popup

/**
 * Completion of LoginManager.logout from the sign-in button and the drawer's Log Out item; the
 * result needs no handling there.
 */
object LogoutDone : (Result<String>) -> Unit {
    /**
     * Success and failure are both ignored; callers needing the result pass another completion.
     */
    override fun invoke(result: Result<String>) {}
}
