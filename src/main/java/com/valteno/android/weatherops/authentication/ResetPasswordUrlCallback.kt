/*
 * Reports a password-reset request to the caller as a title and message pair. The error argument
 * is always null.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.networking.UrlCallback
import okhttp3.Call
import okhttp3.Response
import java.io.IOException

class ResetPasswordUrlCallback(
        private val username: String,
        private val callback: Function3<String?, String?, Error?, Unit>) :
        UrlCallback(true) {

    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        // Any transport failure gives this message, quoting the requested username.
        callback("Oops!", "We could not locate an account for \"$username\".", null)
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        // Success depends only on the call completing, and the body is not read.
        callback("Success!", "Check your e-mail for instructions on how to reset your " +
                "password.\n\nYou will need to log in to the StormDesk mobile application after " +
                "you have changed your password.", null)
    }
}
