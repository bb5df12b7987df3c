package app.location.callbacks

import com.soltanex.android.utils.helpers.DebugHelper
import com.valteno.android.weatherops.authentication.WxOpsSession

/**
 * Callback bound to a string
 * mode 0: function(Result) → logs; on success resets the password with LoginFailureHandler
 * mode 1: function(Result) → logs; on success resets the password with LoginDialogPoster
 * mode 2: function(String) → the line prefixed with the string
 * other:  function(String) → a blank text shorter than the string is replaced by it,
 *         any other text is joined with the string
 */
class SessionLogoutLambda(
    val context: String,
    val mode: Int
) : Function1<Any?, Any?> {
    /**
     * Casts are unchecked: a wrong argument type for the mode throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? =
        when (mode) {
            0, 1 -> handleLogoutResult(p1 as Result<*>)
            2 -> transformLine(p1 as String)
            else -> mergeText(p1 as String)
        }

    private fun transformLine(line: String): String =
        "$context$line"

    private fun mergeText(text: String): String =
        if (text.isBlank()) {
            // For blank text, the longer of text and context is kept; on equal length the text
            // wins.
            if (text.length < context.length) context else text
        } else {
            context + text
        }

    private fun handleLogoutResult(result: Result<*>) {
        if (result.isSuccess) {
            context.let {
                // Mode 1 reaches here and uses LoginDialogPoster; only mode 0 uses
                // LoginFailureHandler.
                if (mode == 0) {
                    WxOpsSession.resetPassword(it, LoginFailureHandler)
                } else {
                    WxOpsSession.resetPassword(it, LoginDialogPoster)
                }
                // Success is logged only after resetPassword returns.
                DebugHelper.log("Login: logout success")
            }
        } else {
            DebugHelper.log("Login: logout error${result.exceptionOrNull()}")
        }
    }
}
