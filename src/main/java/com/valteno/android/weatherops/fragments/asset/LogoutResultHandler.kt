/*
 * Handles the result of a logout: on success it starts a password reset for the given username,
 * and on failure it only logs the exception.
 */
package com.valteno.android.weatherops.fragments.asset

import com.soltanex.android.utils.helpers.DebugHelper
import com.valteno.android.weatherops.authentication.WxOpsSession

class LogoutResultHandler(private val username: String) : (Result<Unit>) -> Unit {
    override fun invoke(result: Result<Unit>) {
        when {
            result.isSuccess -> {
                // LoginDialogPoster is passed as the callback, and whenever it is called it posts
                // the sticky login-dialog event.
                WxOpsSession.resetPassword(username, LoginDialogPoster)
                DebugHelper.log("Login: logout success")
            }
            else -> {
                val exception = result.exceptionOrNull()
                DebugHelper.log("Login: logout error" + exception.toString())
            }
        }
    }
}
