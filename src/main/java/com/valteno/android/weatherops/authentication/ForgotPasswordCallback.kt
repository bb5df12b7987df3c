/*
 * Handles the result of a forgot-password request for the gatekeeper screen. On either outcome it
 * hides the activity's info popup and then shows an alert.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.networking.UrlCallback
import java.io.IOException
import java.net.HttpURLConnection
import okhttp3.Call
import okhttp3.Response

class ForgotPasswordCallback(val activity: GatekeeperActivity, val email: String) : UrlCallback(true) {
    override fun onFailure(call: Call?, response: Response?, exception: IOException) {
        activity.apply { activity.infoPopup?.hide() }

        // A 400 status is taken to mean the email is unknown, and the alert names that email. Any
        // other failure, including a missing response, gets a generic try-later message.
        if (response?.code == HttpURLConnection.HTTP_BAD_REQUEST) {
            activity.showAlert("Oops", "We could not locate an account for \"$email\"")
        } else {
            activity.showAlert("Oops", "We could not complete your request right now. Try again later.")
        }
    }

    override fun onSuccess(call: Call, response: Response, data: ByteArray) {
        activity.let { activity.infoPopup?.hide() }
        activity.showAlert("Success", "Check your email for instructions on how to reset your password.")
    }
}
