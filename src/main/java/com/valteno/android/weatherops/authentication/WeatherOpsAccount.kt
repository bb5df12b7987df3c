/*
 * Signs in to a fixed host by posting the username and password as JSON to its auth endpoint and
 * keeping the token it returns. The token setter is the single place that touches Prefs: a
 * non-null token saves the token and the encrypted password, and null removes both. Construction
 * reloads the saved token through that setter. findAccount rebuilds an account from the stored
 * password.
 */
package com.valteno.android.weatherops.authentication

import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.location.LocationManager
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObject
import com.google.gson.JsonObject
import com.valteno.android.weatherops.events.EventTokenChanged
import java.io.IOException
import kotlin.Result
import okhttp3.Call
import okhttp3.Response

class WeatherOpsAccount(override val username: String, private val password: String) : TokenAccount {
    override val commanderHost = "https://api.forecast-service.example/"

    override fun signIn(completion: (Result<String?>) -> Unit) {
        // Signing in is a token request made with the credentials held by this instance.
        updateToken(completion);
    }

    override fun signOut(completion: (Result<String?>) -> Unit) {
        // The setter clears both Prefs keys, and completion then runs at once with null.
        token = null;
        completion(Result.success(null));
    }

    override fun updateToken(completion: (Result<String?>) -> Unit) {
        val jsonObject = JsonObject()
        jsonObject.addProperty("username", username);
        jsonObject.addProperty("password", password);
        val url = "%s%s".format(commanderHost, "auth")
        // If the builder is null this throws before any request is made, and completion is never
        // called.
        val builder = requireNotNull(HttpHelper.buildPartialRequest(url, null, null))
        val request = HttpHelper.setPostBody(builder, jsonObject).build();
        val callback = object : UrlCallback(false) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                // The assignment persists the token through the setter, and the event is posted
                // before completion receives the stored value.
                token = data.toJsonObject().stringForKey("token")
                EventTokenChanged.post()
                completion(Result.success(token))
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                // Any failure clears the token along with the saved credential.
                token = null;
                completion(Result.failure((exception)))
            }
        };
        LocationManager.httpClient.newCall(request).enqueue(callback)
    }


    /**
     * The initializer sets the backing field without calling the setter, and the init block below
     * runs after it.
     */
    override var token : String? = null
        set(newValue) {
            field = newValue;
            if (newValue != null) {
                // The password is re-encrypted and saved each time a non-null token is assigned.
                Prefs.encryptStringForKey(password, "WHT_LOGIN_CREDENTIAL");
                Prefs.synchronize();
                Prefs.setStringForKey(newValue, "jwt");
                Prefs.synchronize();
            } else {
                Prefs.removeKey("WHT_LOGIN_CREDENTIAL");
                Prefs.removeKey("jwt");
            }
        }

    val passwordMeetsWeatherOpsRequirements : Boolean
        get() = password.meetsWeatherOpsRequirements

    init {
        // This goes through the setter: a saved jwt is written back along with this password, and
        // with no saved jwt both keys are removed.
        token = Prefs.stringForKey("jwt")
    }

    companion object {
        fun  findAccount(username: String) : WeatherOpsAccount? {
            // Only the password is read from storage, and the username comes from the caller.
            val text = Prefs.decryptStringForKey("WHT_LOGIN_CREDENTIAL");
            text?.let {
                return WeatherOpsAccount(username, text)
            }
            return null;
        }
    }
}
