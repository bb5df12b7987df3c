package tokens

/** Completion of a token refresh: hands the new token to the caller of WxOpsSession.refreshToken, if any. */
class TokenRefreshCallback(private val completion: ((Result<String>) -> Unit)?) : (Result<String?>) -> Unit {

    override fun invoke(result: Result<String?>) {
        // A null token becomes an empty string, and a failure passes through unchanged.
        completion?.invoke(result.map { it ?: "" })
    }
}
