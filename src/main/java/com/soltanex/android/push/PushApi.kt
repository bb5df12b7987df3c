/*
 * Acts as the client for a remote push-registration service that keeps a device record, its
 * install record, saved locations, shared and ranged locations, alert types and event queries. The
 * push token, device id, media station, active state, last tile and the last install reply are
 * held in PushPreferences, so they outlive one PushApi instance. Each public call formats a URL
 * from baseUrl and appPath, builds the request in buildRequest with a Basic authorization header,
 * and hands it to enqueueRequest on the one OkHttpClient created in init. Results come back
 * through a (JsonObject?, IOException?) callback. Most device-scoped calls first pass isNotReady,
 * so setAuthenticationKey must have been called and a device id must exist, from createDevice or
 * installDevice, before they send anything.
 */
package com.soltanex.android.push

import android.content.Context
import android.location.Location
import android.util.Log
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.networking.OperationQueue
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.networking.UserAgentInterceptor
import com.soltanex.android.utils.extensions.copyValue
import com.soltanex.android.utils.extensions.isNotEmpty
import com.soltanex.android.utils.extensions.joined
import com.soltanex.android.utils.extensions.stringAtIndex
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObject
import com.soltanex.android.utils.extensions.toJsonObjectValue
import com.soltanex.android.utils.helpers.GsonHelper
import com.google.firebase.messaging.FirebaseMessaging
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import java.io.IOException
import java.util.Locale
import okhttp3.Call
import okhttp3.Dispatcher
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response

/**
 * The Context is used only to read the package name into appId. The user agent is given to the
 * interceptor on every request. Constructing an instance also starts an asynchronous fetch of the
 * push token.
 */
class PushApi(context: Context, userAgent: String) {

    /**
     * The starting value is read from preferences. The setter always updates the in-memory field,
     * but it writes to storage only when PushHelper.stringIsValid accepts the value; otherwise it
     * removes the stored key. A non-null value that fails validation is therefore kept in memory
     * until the process ends, while storage holds nothing. createDevice and updateDevice send it
     * as "stationID" whenever it is non-null.
     */
    var mediaStation: String? = PushPreferences.stringForKey("PUSH_MEDIA_STATION")
        set(inMediaStation) {
            field = inMediaStation

            if (inMediaStation != null && PushHelper.stringIsValid(inMediaStation)) {
                PushPreferences.setStringForKey(inMediaStation, "PUSH_MEDIA_STATION")
            } else {
                PushPreferences.removeKey("PUSH_MEDIA_STATION")
            }

            // synchronize runs after both the write branch and the remove branch, so each
            // assignment is handled the same way whichever branch it takes.
            PushPreferences.synchronize()
        }

    /**
     * baseUrl is read each time a URL is formatted, so setUseStaging changes only the requests
     * built after it. The stored device and install ids are not tied to this value, so they are
     * reused against whichever host is selected.
     */
    private var baseUrl: String = "https://mobile.api.vendor.example/v3/"

    /**
     * When verbose is true, Log.d messages are written with verboseTag. verboseTag stays null
     * until setVerbose sets it.
     */
    internal var verbose = false
    internal var verboseTag: String? = null

    /**
     * appId can be null. In that case String.format in appPath writes the literal text "null" into
     * every path, and readLocations and updateLocation(JsonObject) return early without calling
     * their callback.
     */
    private val appId: String? = PushHelper.getPackageName(context)

    /**
     * appPath is computed once at construction and is not recomputed if the package name changes.
     * Every endpoint below adds its own segments after it.
     */
    private val appPath: String = String.format("apps/%s", appId)

    /**
     * authenticationHeader holds the full "Basic …" value. While it is null, buildRequest returns
     * null, and isNotReady reports "Missing authentication key" to callers that go through it.
     */
    private var authenticationHeader: String? = null

    /**
     * deviceId is persisted under "PUSH_UUID" with the same validate-or-remove rule as
     * mediaStation. A non-null value makes createDevice fall through to updateDevice and lets
     * isNotReady pass. Its URL-encoded form is inserted into every device path.
     */
    var deviceId: String? = PushPreferences.stringForKey("PUSH_UUID")
        set(inDeviceId) {
            field = inDeviceId

            if (inDeviceId != null && PushHelper.stringIsValid(inDeviceId)) {
                PushPreferences.setStringForKey(inDeviceId, "PUSH_UUID")
            } else {
                PushPreferences.removeKey("PUSH_UUID")
            }

            PushPreferences.synchronize()
        }

    /**
     * Unlike the other persisted fields, pushToken starts as null instead of being read from
     * storage. Requests never read this field. They read the stored "PUSH_TOKEN" through
     * sanitizedPushToken, so this setter's only job is to keep that key current.
     */
    var pushToken: String? = null
        set(newToken) {
            // The setter skips the write when the value is unchanged. For example, a second
            // Firebase callback with the same token does not rewrite or resynchronize preferences.
            if (field != newToken) {
                field = newToken
                if (newToken != null && PushHelper.stringIsValid(newToken)) {
                    PushPreferences.setStringForKey(newToken, "PUSH_TOKEN")
                } else {
                    PushPreferences.removeKey("PUSH_TOKEN")
                }
                PushPreferences.synchronize()
            }
        }

    /**
     * currentLocation is set by setCurrentLocation and updateLocation(Location). It is read only
     * by tileForCurrentLocation, when a device payload is built.
     */
    private var currentLocation: Location? = null
    /**
     * httpClient is lateinit and is assigned in init. Every request in this class runs through it.
     */
    internal lateinit var httpClient: OkHttpClient
    /**
     * inFlightDevice and lastSentDevice are in-memory snapshots that updateDevice compares with
     * each new payload. They start as null and are not persisted, so a new PushApi instance sends
     * its first update even if the server already holds the same data.
     */
    private var inFlightDevice: JsonObject? = null
    private var lastSentDevice: JsonObject? = null

    /**
     * When the key has never been stored, the getter reports true, so a fresh install counts as
     * active. defaultLocationPayload turns this value into the "activeFlag" field: true becomes
     * "y", false becomes "n".
     */
    var activeState: Boolean
        get() = if (PushPreferences.contains("PUSH_DEVICE_STATE")) {
            PushPreferences.booleanForKey("PUSH_DEVICE_STATE")
        } else true
        set(inActiveState) {
            PushPreferences.setBooleanForKey(inActiveState, "PUSH_DEVICE_STATE")
            PushPreferences.synchronize()
        }

    /**
     * setVerbose sets both diagnostics fields in one call. Passing false keeps the tag but turns
     * off all logging.
     */
    fun setVerbose(inFlag: Boolean, inVerboseTag: String) {
        verbose = inFlag
        verboseTag = inVerboseTag
    }

    /**
     * configurePushToken does not use httpClient, so starting it before the client is built is
     * harmless. Its result arrives later, so device calls made immediately after construction may
     * find no stored token and leave "token" out.
     */
    init {
        configurePushToken()

        // The interceptor and the dispatcher built over OperationQueue(1) are shared by every call
        // this instance makes.
        val userAgentInterceptor = UserAgentInterceptor(userAgent)
        val dispatcher = Dispatcher(
            OperationQueue(1))
        httpClient = OkHttpClient.Builder()
            .dispatcher(dispatcher)
            .addInterceptor(userAgentInterceptor).build()
    }

    /**
     * The key is inserted verbatim after "Basic ", so it must already be in the form the
     * Authorization header expects. Calling this again replaces the header for all requests built
     * afterwards.
     */
    fun setAuthenticationKey(inAuthKey: String) {
        authenticationHeader = String.format("Basic %s", inAuthKey)
    }

    // method: 1 = GET (body sent as query parameters), 2 = DELETE, 3 = POST, 4 = PUT, 5 = PATCH
    private fun buildRequest(method: Int, url: String, body: JsonObject?): Request? {

        // buildRequest returns null when no key is set. enqueueRequest drops a null request
        // without calling anything, so methods that skip isNotReady, such as createDevice or
        // readMedia, never invoke their callback in that case.
        val authHeader = this.authenticationHeader ?: return null

        // A URL that OkHttp cannot parse also produces null, with the same silent result.
        val httpUrl = url.toHttpUrlOrNull() ?: return null

        val httpUrlBuilder = httpUrl.newBuilder() ?: return null

        // Only for GET (code 1), each top-level body key is copied into the query string through
        // stringForKey. For example, {"region":"NY"} becomes ?region=NY, after any query the URL
        // already has. Other methods send the body as JSON instead.
        if (body != null && method == 1) {
            for (key in body.keySet()) {
                val queryParamValue = body.stringForKey(key)
                httpUrlBuilder.addQueryParameter(key, queryParamValue)
            }
        }

        // Both headers are set on every request, including GETs that carry no body.
        val requestBuilder = Request.Builder().url(httpUrlBuilder.build())
        requestBuilder.addHeader("Content-type", "application/json")
        requestBuilder.addHeader("Authorization", authHeader)

        // A null body is serialized as "{}". This is what PUT and PATCH calls with no payload
        // send, such as addType or enableRangedType. For GET the request body is built but never
        // attached.
        val bodyJson = body?.toString()?.toByteArray() ?: "{}".toByteArray()
        val requestBody =
            bodyJson.toRequestBody(HttpHelper.CONTENT_JSON)
        // Codes 1 and any unlisted number match no branch, so the builder keeps OkHttp's default
        // method, GET.
        when (method) {
            3 -> {
                requestBuilder.post(requestBody)
            }
            4 -> {
                requestBuilder.put(requestBody)
            }
            5 -> {
                requestBuilder.patch(requestBody)
            }
            // DELETE carries a JSON body only when one is given, as in deleteTypes and
            // deleteRangedLocationTypes. Otherwise it is sent bare.
            2 -> {
                if (body == null) {
                    requestBuilder.delete()
                } else {
                    requestBuilder.delete(requestBody)
                }
            }
        }

        return requestBuilder.build()
    }

    /**
     * configurePushToken asks Firebase for the current registration token. On success the token
     * goes through the pushToken setter, which stores it for sanitizedPushToken. An unsuccessful
     * task is ignored. An IllegalStateException from the Firebase call is printed and swallowed,
     * so construction continues without a token.
     */
    internal fun configurePushToken() {
        try {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    pushToken = task.result
                }
            }
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }

    }

    /**
     * setCurrentLocation only stores the location. Nothing is sent until a device payload is built
     * and tileForCurrentLocation reads it.
     */
    fun setCurrentLocation(inLocation: Location) {
        currentLocation = inLocation
    }

    /**
     * setUseStaging switches baseUrl between two fixed hosts. The choice is not persisted, so
     * every new instance starts on the production host.
     */
    fun setUseStaging(inUseStaging: Boolean) {
        baseUrl = if (inUseStaging) "http://mobileapistaging.vendor.example/v3/" else "https://mobile.api.vendor.example/v3/"
    }


    /**
     * createDevice registers a new device and lets the server assign its id. If deviceId is
     * already set, it delegates to updateDevice instead. It does not go through isNotReady, so
     * without an authentication key buildRequest returns null and the callback is never called.
     */
    fun createDevice(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (deviceId != null) {
            updateDevice(callback)
            return
        }

        // The tile is computed once, before the request, so the tile that is sent is also the one
        // stored as "PUSH_LAST_TILE" on success, even if the location changes in between.
        val tileName = tileForCurrentLocation()

        val token: String? = sanitizedPushToken()

        val map = defaultLocationPayload(tileName)

        // "token" is added only when a usable stored token exists. A device created before
        // Firebase delivers one is registered without it, and a later updateDevice can add it.
        if (token != null) {
            map.addProperty("token", token)
        }

        val stationId = mediaStation
        if (stationId != null) {
            map.addProperty("stationID", stationId)
        }

        // POST goes to the devices collection. Compare updateDevice, which PUTs to the same
        // collection plus the encoded id.
        val deviceUrl = String.format("%s%s", baseUrl, "$appPath/devices")
        val request = buildRequest(3, deviceUrl, map)

        val callbackObject = object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {

                val parsed = data.toJsonObject()

                // An empty parsed reply leaves the stored id and tile untouched, but it is still
                // passed to the callback with a null exception. The id taken from the reply goes
                // through the deviceId setter, so it is persisted only if stringIsValid accepts
                // it.
                if (parsed.isNotEmpty()) {
                    deviceId = parsed.stringForKey("id")
                    PushPreferences.setStringForKey(tileName, "PUSH_LAST_TILE")
                    PushPreferences.synchronize()
                }

                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("CREATE DEVICE ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }
        enqueueRequest(request, callbackObject)
    }

    /**
     * installDevice registers a device under an id the client already holds, instead of one
     * assigned by the server. Without a deviceId it returns without calling the callback. Once the
     * "PUSH_DEVICE_CREATED" flag is stored, every later call becomes updateDevice.
     */
    fun installDevice(inCallback: ((JsonObject?, IOException?) -> Unit)?) {
        val inUuid = deviceId ?: return

        if (PushPreferences.booleanForKey("PUSH_DEVICE_CREATED")) {
            updateDevice(inCallback)
            return
        }

        val tileName = tileForCurrentLocation()

        val map = defaultLocationPayload(tileName)
        // The id is URL-encoded before it goes into the JSON body, the same form used in device
        // paths. This payload carries no token and no stationID, unlike createDevice.
        map.addProperty("id", PushHelper.encodeStringUTF8(inUuid))

        val deviceUrl = String.format("%s%s", baseUrl, "$appPath/devices")
        val request = buildRequest(3, deviceUrl, map)

        val onComplete = object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()

                if (parsed.isNotEmpty()) {
                    // deviceId is reassigned to the same value, which writes it to storage again
                    // through the setter, in the same batch as the created flag and the tile.
                    deviceId = inUuid
                    PushPreferences.setBooleanForKey(true, "PUSH_DEVICE_CREATED")
                    PushPreferences.setStringForKey(tileName, "PUSH_LAST_TILE")
                    PushPreferences.synchronize()
                }

                inCallback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                inCallback?.invoke(null, exception)
            }
        }
        enqueueRequest(request, onComplete)
    }

    /**
     * defaultLocationPayload is the common base of every device payload: a fixed name and carrier
     * code, the active flag, and the tile. The callers in this file always pass the non-null tile
     * from tileForCurrentLocation. With activeState false, for example, "activeFlag" is "n".
     */
    private fun defaultLocationPayload(tileName: String?): JsonObject {
        val isActive = activeState

        val activeFlag = if (isActive) "y" else "n"


        val defaultLocationPayload = JsonObject()
        defaultLocationPayload.addProperty("name", "Current Location")
        defaultLocationPayload.addProperty("carrierCode", "att")
        defaultLocationPayload.addProperty("activeFlag", activeFlag)
        defaultLocationPayload.addProperty("tileName", tileName)

        return defaultLocationPayload
    }

    /**
     * deleteDevice sends a bodyless DELETE for the current device. On success the stored deviceId,
     * the created flag and the snapshots are left unchanged, so later calls still target the
     * deleted id.
     */
    fun deleteDevice(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val deviceUrl = String.format("%s%s/%s", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(2, deviceUrl, null)

        enqueueRequest(request, object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {

                val parsed = data.toJsonObject()

                callback?.invoke(parsed, null)
            }

            override fun onFailure(
                call: Call?,
                response: Response?,
                exception: IOException
            ) {
                if (verbose) {
                    Log.d(verboseTag, String.format("DELETE DEVICE ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        })
    }

    /**
     * updateDevice PUTs the same fields createDevice sends: the base payload plus token and
     * stationID when present. It skips the request when an equal payload is pending or was the
     * last one acknowledged. In both skip cases the callback receives (null, null), so callers
     * must treat two nulls as "nothing sent".
     */
    fun updateDevice(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val tileName = tileForCurrentLocation()

        val token: String? = sanitizedPushToken()

        val map: JsonObject = defaultLocationPayload(tileName)

        if (token != null) {
            map.addProperty("token", token)
        }

        val stationId = mediaStation
        if (stationId != null) {
            map.addProperty("stationID", stationId)
        }

        // Gson JsonObject equality compares members. A payload that differs only in tile, token,
        // station or active flag is therefore sent, and an identical one is not. inFlightDevice is
        // only ever cleared by the callbacks below.
        if (map == inFlightDevice) {
            if (verbose) {
                Log.d(verboseTag, "This dictionary is already in flight.")
            }
            callback?.invoke(null, null)
            return
        }

        // lastSentDevice is not cleared on failure. After a successful send, an identical payload
        // stays suppressed for the life of this instance, even if the server's copy changes.
        if (map == lastSentDevice) {
            if (verbose) {
                Log.d(verboseTag, String.format("This dictionary already successfully sent."))
            }
            callback?.invoke(null, null)
            return
        }


        val devicePath = String.format("%s%s/%s", baseUrl, "$appPath/devices", encodedDeviceId())
        val putRequest = buildRequest(4, devicePath, map)

        val putFuture = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {

                // A copy is stored so the snapshot is not the same object as the request payload.
                // The snapshot is taken before parsing, so even a reply that parses as empty
                // counts as sent.
                lastSentDevice = map.copyValue()
                inFlightDevice = null

                val parsed = data.toJsonObject()

                // Only a non-empty reply updates the stored tile. Either way, the callback gets
                // the parsed object.
                if (parsed.isNotEmpty()) {
                    PushPreferences.setStringForKey(tileName, "PUSH_LAST_TILE")
                    PushPreferences.synchronize()
                }

                callback?.invoke(parsed, null)
            }


            override fun onFailure(
                call: Call?, response: Response?, exception: IOException
            ) {

                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE DEVICE ERROR: %s", exception.localizedMessage))
                }

                inFlightDevice = null
                callback?.invoke(null, exception)
            }

        }

        enqueueRequest(putRequest, putFuture)
    }

    /**
     * Looks up the device registered under the stored push token; the reply carries its
     * "deviceID". Without a token nothing is sent and the callback is not called.
     */
    fun readToken(callback: ((JsonObject?, IOException?) -> Unit)?) {
        val token = sanitizedPushToken() ?: return

        // The token is URL-encoded into the path. GET with a null body adds no query string.
        val tokenUrl = String.format("%s%s/%s", baseUrl, "$appPath/tokens", PushHelper.encodeStringUTF8(token))
        val request = buildRequest(1, tokenUrl, null)

        // This goes through the lambda overload of enqueueRequest, so failures are passed on
        // without logging or status-code handling.
        enqueueRequest(request) { resp, e -> callback?.invoke(resp, e) }
    }

    /**
     * readDevice GETs the current device record. Readiness failures are reported by isNotReady on
     * the main thread, so this method returns before the callback runs.
     */
    fun readDevice(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val deviceIdUrl = String.format("%s%s/%s", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(1, deviceIdUrl, null)

        enqueueRequest(request, object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(
                call: Call?,
                response: Response?,
                exception: IOException
            ) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ DEVICE ERROR: %s", exception.localizedMessage))
                }
                callback?.invoke(null, exception)
            }
        })
    }

    /**
     * createInstall creates the install record only when no stored install reply has an id.
     * Otherwise it forwards to updateInstall. Without a deviceId it returns without calling the
     * callback.
     */
    fun createInstall(inMap: JsonObject, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (deviceId == null)
            return

        val existingInstall =
            PushPreferences.jsonMapForKey("PUSH_INSTALL_RESPONSE").stringForKey("id")

        if (existingInstall != null) {
            updateInstall(inMap, callback)
        } else {
            // The caller's map is copied, so the enrichment below never changes it. "deviceID" and
            // "appID" always overwrite caller values, while "productID" is only filled in, with
            // appId, when missing.
            val modifiedMap = inMap.copyValue()

            modifiedMap.addProperty("deviceID", deviceId)
            modifiedMap.addProperty("appID", appId)

            val productID = modifiedMap.stringForKey("productID")
            if (productID == null) {
                modifiedMap.addProperty("productID", appId)
            }

            // The version string comes from PushManager.context, not the Context given to the
            // constructor. If it cannot be read, "0.0" is sent.
            var version = PushHelper.getVersionString(PushManager.context)
            if (version == null) {
                version = "0.0"
            }

            modifiedMap.addProperty("version", version)


            // Both "partnerID" and "regionCode" must be supplied by the caller. If either is
            // missing, the method returns before building a request and never calls the callback.
            if (modifiedMap.stringForKey("partnerID") == null) {
                return
            }

            if (modifiedMap.stringForKey("regionCode") == null) {
                return
            }

            val installsUrl = String.format("%s%s", baseUrl, "$appPath/installs")

            val request = buildRequest(3, installsUrl, modifiedMap)

            val callbackObject = object : UrlCallback(true) {

                override fun onSuccess(call: Call, response: Response, data: ByteArray) {

                    // The raw reply text is stored unconditionally, even when it is not JSON.
                    // readInstall, updateInstall and deleteInstall later read its "id" through
                    // jsonMapForKey, so a reply without an id makes them behave as if no install
                    // exists.
                    val responseBody = String(data)
                    val installResponse = responseBody.toJsonObjectValue()

                    PushPreferences.setStringForKey(responseBody, "PUSH_INSTALL_RESPONSE")
                    PushPreferences.synchronize()

                    callback?.invoke(installResponse, null)
                }


                override fun onFailure(
                    call: Call?,
                    response: Response?,
                    exception: IOException
                ) {
                    if (verbose) {
                        Log.d(verboseTag, String.format("CREATEINSTALL ERROR: %s", exception.localizedMessage))
                    }

                    callback?.invoke(null, exception)
                }
            }

            enqueueRequest(request, callbackObject)
        }
    }

    /**
     * readInstall GETs the stored install by id. With no stored id it calls back (null, null)
     * right away on the caller's thread, instead of returning silently as deleteInstall does. It
     * does not go through isNotReady.
     */
    fun readInstall(callback: ((JsonObject?, IOException?) -> Unit)?) {
        val installId = PushPreferences.jsonMapForKey("PUSH_INSTALL_RESPONSE").stringForKey("id")

        if (installId == null) {
            callback?.invoke(null, null)
        } else {
            val installUrl = String.format("%s%s/%s", baseUrl, "$appPath/installs", installId)

            val request = buildRequest(1, installUrl, null)

            val callbackObject = object : UrlCallback(true) {

                override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                    val parsed = data.toJsonObject()
                    callback?.invoke(parsed, null)
                }


                override fun onFailure(
                    call: Call?,
                    response: Response?,
                    exception: IOException
                ) {
                    if (verbose) {
                        Log.d(verboseTag, String.format("CREATEINSTALL ERROR: %s", exception.localizedMessage))
                    }

                    callback?.invoke(null, exception)
                }
            }

            enqueueRequest(request, callbackObject)
        }
    }

    /**
     * updateInstall applies the same enrichment and required-field checks as createInstall, then
     * PUTs to the stored install id. deviceID is added even when deviceId is null, which Gson
     * records as a JSON null.
     */
    fun updateInstall(inInstallation: JsonObject, callback: ((JsonObject?, IOException?) -> Unit)?) {
        val installId = PushPreferences.jsonMapForKey("PUSH_INSTALL_RESPONSE").stringForKey("id")

        if (installId == null) {
            callback?.invoke(null, null)
        } else {
            val modifiedMap = inInstallation.copyValue()

            modifiedMap.addProperty("deviceID", deviceId)
            modifiedMap.addProperty("appID", appId)

            val productID = modifiedMap.stringForKey("productID")
            if (productID == null) {
                modifiedMap.addProperty("productID", appId)
            }

            var version = PushHelper.getVersionString(PushManager.context)
            if (version == null) {
                version = "0.0"
            }

            modifiedMap.addProperty("version", version)

            if (modifiedMap.stringForKey("partnerID") == null) {
                return
            }

            if (modifiedMap.stringForKey("regionCode") == null) {
                return
            }

            val installUrl = String.format("%s%s/%s", baseUrl, "$appPath/installs", installId)
            val request = buildRequest(4, installUrl, modifiedMap)

            val callbackObject = object : UrlCallback(true) {

                override fun onSuccess(call: Call, response: Response, data: ByteArray) {

                    val responseBody = String(data)
                    val installResponse = responseBody.toJsonObjectValue()

                    // The stored reply is replaced, so a changed id in the server's reply becomes
                    // the id later install calls use.
                    PushPreferences.setStringForKey(responseBody, "PUSH_INSTALL_RESPONSE")
                    PushPreferences.synchronize()

                    callback?.invoke(installResponse, null)

                }


                override fun onFailure(
                    call: Call?,
                    response: Response?,
                    exception: IOException
                ) {
                    if (verbose) {
                        Log.d(verboseTag, String.format("UPDATEINSTALL ERROR: %s", exception.localizedMessage))
                    }

                    callback?.invoke(null, exception)
                }

            }

            enqueueRequest(request, callbackObject)
        }
    }

    /**
     * createOrUpdateInstall PUTs the caller's map unchanged to the installs collection. It adds no
     * deviceID, appID or version and does not check for partnerID or regionCode. Like the other
     * install writes, it stores the raw reply as the current install.
     */
    fun createOrUpdateInstall(inMap: JsonObject, inCallback: ((JsonObject?, IOException?) -> Unit)?) {
        val installUrl = String.format("%s%s", baseUrl, "$appPath/installs")

        val request = buildRequest(4, installUrl, inMap)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                if (verbose) {
                    Log.d(verboseTag, String.format("createOrUpdateInstall success"))
                }

                val responseBody = String(data)
                val installResponse = responseBody.toJsonObjectValue()

                PushPreferences.setStringForKey(responseBody, "PUSH_INSTALL_RESPONSE")
                PushPreferences.synchronize()

                inCallback?.invoke(installResponse, null)
            }


            override fun onFailure(
                call: Call?,
                response: Response?,
                exception: IOException
            ) {
                if (verbose) {
                    Log.d(verboseTag, String.format("createOrUpdateInstall error: ", exception.localizedMessage))
                }

                inCallback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)

        if (verbose) {
            Log.d(verboseTag, String.format("createOrUpdateInstall request: ", installUrl))
        }
    }

    /**
     * deleteInstall returns without calling the callback when no install id is stored. The stored
     * reply is removed only when the server answers with a non-empty object, so an empty reply
     * leaves later install calls pointing at the old id.
     */
    fun deleteInstall(callback: ((JsonObject?, IOException?) -> Unit)?) {
        val installId = PushPreferences.jsonMapForKey("PUSH_INSTALL_RESPONSE").stringForKey("id")
            ?: return

        val installUrl = String.format("%s%s/%s", baseUrl, "$appPath/installs", installId)

        val request = buildRequest(2, installUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()

                if (parsed.isNotEmpty()) {
                    PushPreferences.removeKey("PUSH_INSTALL_RESPONSE")
                    PushPreferences.synchronize()
                }

                callback?.invoke(parsed, null)
            }


            override fun onFailure(
                call: Call?,
                response: Response?,
                exception: IOException
            ) {
                if (verbose) {
                    Log.d(verboseTag, String.format("DELETEINSTALL ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }

        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * createLocation POSTs a new saved location under the current device. The copy keeps the
     * caller's map unchanged. "authFlag" is always forced to "y", overriding any caller value,
     * unlike updateLocation, which only fills it in.
     */
    fun createLocation(inLocationMap: JsonObject, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val newLocation = inLocationMap.copyValue()
        newLocation.addProperty("authFlag", "y")
        newLocation.addProperty("appID", appId)


        val locationIdUrl = String.format("%s%s/%s/locations", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(3, locationIdUrl, newLocation)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(
                call: Call,
                response: Response,
                data: ByteArray
            ) {

                val parsed = data.toJsonObject()

                if (parsed.isNotEmpty()) {
                    if (verbose) {
                        Log.d(verboseTag, String.format("Created id: %s", parsed.stringForKey("id")))
                    }
                }

                callback?.invoke(parsed, null)
            }

            override fun onFailure(
                call: Call?,
                response: Response?,
                exception: IOException
            ) {
                if (verbose) {
                    Log.d(verboseTag, String.format("CREATE LOCATION ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * The appId check runs before isNotReady. A null appId therefore returns without calling the
     * callback, while a missing device id or key is reported.
     */
    fun readLocations(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (appId == null) {
            return
        }

        if (isNotReady(callback)) {
            return
        }

        val locationsUrl = String.format("%s%s/%s/locations", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(1, locationsUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                if (verbose) {
                    Log.d(verboseTag, String.format("readLocations success"))
                }

                val parsed = data.toJsonObject()

                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("readLocations error: ", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)

        if (verbose) {
            Log.d(verboseTag, String.format("readLocations request: ", locationsUrl))
        }
    }

    /**
     * This overload only stores the location, exactly like setCurrentLocation. It sends nothing.
     */
    fun updateLocation(inLocation: Location) {
        this.currentLocation = inLocation
    }

    /**
     * updateLocation PUTs an edited location to the path built from its "id". If appId or the
     * map's "id" is missing, it returns silently. A missing device id or key is reported through
     * isNotReady. The local appId shadows the field, so the non-null value is what gets added.
     */
    fun updateLocation(inLocationMap: JsonObject, callback: ((JsonObject?, IOException?) -> Unit)?) {
        val appId = this.appId ?: return

        if (isNotReady(callback)) {
            return
        }

        val locationId = inLocationMap.stringForKey("id") ?: return

        val map = inLocationMap.copyValue()

        map.addProperty("appID", appId)

        // Any "location" member is removed from the copy before sending, so it never goes in the
        // PUT body. An "authFlag" given by the caller is kept, and "y" is added only when it is
        // absent.
        if (map.has("location")) {
            map.remove("location")
        }

        if (!map.has("authFlag")) {
            map.addProperty("authFlag", "y")
        }

        val encodedLocationId = PushHelper.encodeStringUTF8(locationId)
        val locationIdUrl = String.format("%s%s/%s/locations/%s", baseUrl, "$appPath/devices", encodedDeviceId(), encodedLocationId)
        val request = buildRequest(4, locationIdUrl, map)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE LOCATION ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * A null id returns before isNotReady, so the callback is not called. The location id is
     * URL-encoded into the path.
     */
    fun deleteLocation(inLocationId: String?, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (inLocationId == null) {
            return
        }

        if (isNotReady(callback)) {
            return
        }


        val encodedLocationId = PushHelper.encodeStringUTF8(inLocationId)

        val locationIdUrl = String.format("%s%s/%s/locations/%s", baseUrl, "$appPath/devices", encodedDeviceId(), encodedLocationId)
        val request = buildRequest(2, locationIdUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("DELETE LOCATION ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * createSharedLocations wraps the array as {"sharedLocations": [...]} and sends it with PATCH.
     * It uses the lambda overload of enqueueRequest, so results are parsed without logging or
     * status-code handling.
     */
    fun createSharedLocations(inLocationsPayload: JsonArray,
                              inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        var payload = JsonObject()
        payload.add("sharedLocations", inLocationsPayload)

        val targetUrl = String.format(Locale.US, "%s%s/%s/shared_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(5, targetUrl, payload)

        // buildRequest can return null. Then nothing is enqueued and the callback is never called.
        request?.let {
                enqueueRequest(request, inCallback)
        }
    }

    /**
     * createSharedLocation POSTs one shared location. When no name is given, the id's text is
     * used: id 42 becomes name "42". The id itself is sent as a JSON number.
     */
    fun createSharedLocation(inAlertableLocationId: Number,
                             inName: String?,
                             inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val payload = JsonObject()
        val name = if (inName == null) {inAlertableLocationId.toString()} else {inName}

        payload.addProperty("alertableLocationID", inAlertableLocationId)
        payload.addProperty("name", name)

        val targetUrl = String.format("%s%s/%s/shared_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(3, targetUrl, payload)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * readSharedLocations GETs all shared locations of the current device. The reply is parsed as
     * a JSON object.
     */
    fun readSharedLocations(inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format(Locale.US, "%s%s/%s/shared_locations",
            baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(1, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * readSharedLocation puts the id into the path through %s under Locale.US, so it appears as
     * the number's toString output, for example 42 or 42.0 for a Double.
     */
    fun readSharedLocation(inAlertableLocationId: Number,
                           inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format(Locale.US, "%s%s/%s/shared_locations/%s",
            baseUrl, "$appPath/devices", encodedDeviceId(), inAlertableLocationId)
        val request = buildRequest(1, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * deleteSharedLocations removes every shared location of the device with a bodyless DELETE.
     */
    fun deleteSharedLocations(inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format(Locale.US, "%s%s/%s/shared_locations",
            baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(2, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * deleteSharedLocation removes one shared location, formatting its id into the path the same
     * way as readSharedLocation.
     */
    fun deleteSharedLocation(inAlertableLocationId: Number,
                             inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format(Locale.US, "%s%s/%s/shared_locations/%s",
            baseUrl, "$appPath/devices", encodedDeviceId(), inAlertableLocationId)
        val request = buildRequest(2, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * readLegacyLightningAlertsActive sends the same GET as readLegacyLightningAlerts. The only
     * difference is verbose logging: this one does not log the status code on success.
     */
    fun readLegacyLightningAlertsActive(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val lightningAlertsUrl = String.format("%s%s/%s/lightning_alerts", baseUrl, "$appPath/devices", encodedDeviceId())

        val request = buildRequest(1, lightningAlertsUrl, null)

        if (verbose) {
            Log.d(verboseTag, String.format("GET: %s", lightningAlertsUrl))
        }

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ LIGHTNING ALERTS ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * disableLegacyLightningAlerts sends a bodyless DELETE to the lightning_alerts endpoint. Its
     * log messages mention a radius update, but only the DELETE is sent.
     */
    fun disableLegacyLightningAlerts(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val lightningAlertsUrl = String.format("%s%s/%s/lightning_alerts", baseUrl, "$appPath/devices", encodedDeviceId())

        val request = buildRequest(2, lightningAlertsUrl, null)

        if (verbose) {
            Log.d(verboseTag, String.format("DELETE: %s", lightningAlertsUrl))
        }

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE LIGHTNING ALERTS WITH RADIUS OK: %d", response.code))
                }
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE LIGHTNING ALERTS WITH RADIUS ERROR: %s", exception.localizedMessage))
                }
                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)

    }


    /**
     * enableLegacyLightningAlertsWithRadius PUTs radius and all-clear timeout as JSON strings, not
     * numbers. For example, inRadius 5 with a null timeout sends
     * {"radius":"5","allClearTimeout":"30"}, and two nulls send "13" and "30".
     */
    fun enableLegacyLightningAlertsWithRadius(
        inRadius: Int?, inAllClearTimeout: Int?,
        callback: ((JsonObject?, IOException?) -> Unit)?
    ) {
        if (isNotReady(callback)) {
            return
        }

        val radiusValue = if (inRadius == null) "13" else inRadius.toString()
        val allClearValue = if (inAllClearTimeout == null) "30" else inAllClearTimeout.toString()

        val rawPayload = JsonObject()
        rawPayload.addProperty("radius", radiusValue)
        rawPayload.addProperty("allClearTimeout", allClearValue)

        val lightningAlertsUrl = String.format("%s%s/%s/lightning_alerts", baseUrl, "$appPath/devices", encodedDeviceId())

        val request = buildRequest(4, lightningAlertsUrl, rawPayload)

        if (verbose) {
            Log.d(verboseTag, String.format("PUT: %s", lightningAlertsUrl))
        }

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                if (verbose) {
                    Log.d(verboseTag, String.format("ENABLE LIGHTNING ALERTS OK: %d", response.code))
                }

                val parsed = data.toJsonObject()

                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("ENABLE LIGHTNING ALERTS WITH RADIUS ERROR: %s", exception.localizedMessage))
                }

                // A failure that carries a response with code 409 is reported to the callback as
                // success with an empty object. Any other failure passes the exception on.
                if (response != null && 409 == response.code) {
                    callback?.invoke(JsonObject(), null)
                } else {
                    callback?.invoke(null, exception)
                }
            }
        }

        enqueueRequest(request, callbackObject)
    }

    fun readLegacyLightningAlerts(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val lightningAlertsUrl = String.format("%s%s/%s/lightning_alerts", baseUrl, "$appPath/devices", encodedDeviceId())

        val request = buildRequest(1, lightningAlertsUrl, null)

        if (verbose) {
            Log.d(verboseTag, String.format("GET: %s", lightningAlertsUrl))
        }

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ LIGHTNING ALERTS OK: %d", response.code))
                }

                val parsed = data.toJsonObject()

                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ LIGHTNING ALERTS ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * readMedia works without a device id, so it skips isNotReady, but it still needs the
     * authentication key. A null region returns without calling the callback. The region is sent
     * as a query parameter: region "NY" requests …/media?region=NY.
     */
    fun readMedia(inRegionCode: String?, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (inRegionCode == null) {
            return
        }

        // The path depends on whether PushManager.context's package name ends with the checked
        // suffix. A null context counts as no match and selects "/media".
        val isAlertFm = PushManager.context?.packageName?.endsWith("alertfm") ?: false

        val path = if (isAlertFm) "/alertfm_domain" else "/media"

        val mediaUrl = String.format("%s%s", baseUrl, appPath + path)

        val regionMap = JsonObject()
        regionMap.addProperty("region", inRegionCode)

        val request = buildRequest(1, mediaUrl, regionMap)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ MEDIA ERROR: %s", exception.localizedMessage))
                }
                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * readTypes GETs the alert types enabled for the current device.
     */
    fun readTypes(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val targetUrl = String.format("%s%s/%s/types", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(1, targetUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ TYPES ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * updateTypes replaces the device's alert types with PUT. Names are uppercased and
     * deduplicated through a HashSet, so order is not kept: ["wind","WIND","hail"] is sent as the
     * two entries WIND and HAIL in any order.
     */
    fun updateTypes(inTypesArray: JsonArray?, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val typesSet = HashSet(GsonHelper.arrayListFromJson(inTypesArray).map { it.uppercase() })
        val updatedTypesArray = GsonHelper.jsonArrayFromSet(typesSet)

        val json = JsonObject()
        json.add("eventTypes", updatedTypesArray)

        val targetUrl = String.format("%s%s/%s/types", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(4, targetUrl, json)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE TYPES ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * addTypes POSTs the normalized set to the same types endpoint, adding types instead of
     * replacing them.
     */
    fun addTypes(inTypesArray: JsonArray, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val typesSet = HashSet(GsonHelper.arrayListFromJson(inTypesArray).map { it.uppercase() })
        val updatedTypesArray = GsonHelper.jsonArrayFromSet(typesSet)

        val json = JsonObject()
        json.add("eventTypes", updatedTypesArray)

        val targetUrl = String.format("%s%s/%s/types", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(3, targetUrl, json)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE TYPES ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }


    /**
     * deleteTypes sends the normalized set as the body of a DELETE, one of the few DELETEs here
     * that carry a payload.
     */
    fun deleteTypes(inTypesArray: JsonArray, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val typesSet = HashSet(GsonHelper.arrayListFromJson(inTypesArray).map { it.uppercase() })
        val updatedTypesArray = GsonHelper.jsonArrayFromSet(typesSet)

        val json = JsonObject()
        json.add("eventTypes", updatedTypesArray)

        val targetUrl = String.format("%s%s/%s/types", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(2, targetUrl, json)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE TYPES ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * deleteAllTypes sends a bodyless DELETE on the types collection.
     */
    fun deleteAllTypes(callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val targetUrl = String.format("%s%s/%s/types", baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(2, targetUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE TYPE ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * addType uppercases the type and puts it into the path without URL encoding, then sends a PUT
     * whose body is "{}" because no payload is given.
     */
    fun addType(inType: String, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val targetUrl = String.format("%s%s/%s/types/%s", baseUrl, "$appPath/devices", encodedDeviceId(), inType.uppercase())
        val request = buildRequest(4, targetUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE TYPE ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * deleteType targets the same uppercased path as addType, with a bodyless DELETE.
     */
    fun deleteType(inType: String, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val targetUrl = String.format("%s%s/%s/types/%s", baseUrl, "$appPath/devices", encodedDeviceId(), inType.uppercase())
        val request = buildRequest(2, targetUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("UPDATE TYPE ERROR: %s", exception.localizedMessage))
                }

                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * migrateDeviceFromVersion writes the version straight into the query string without encoding,
     * and sends a PUT whose body is "{}".
     */
    fun migrateDeviceFromVersion(version: String, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val deviceUrl = String.format("%s%s/%s/migrate?from_version=%s", baseUrl, "$appPath/devices", encodedDeviceId(), version)

        val request = buildRequest(4, deviceUrl, null)

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("MIGRATE DEVICE ERROR: %s", exception.localizedMessage))
                }

                // Status 410 is reported to the callback as success with an empty object. Other
                // failures pass the exception on.
                if (response != null && 410 == response.code) {
                    callback?.invoke(JsonObject(), null)
                } else {
                    callback?.invoke(null, exception)
                }
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * readActiveEventsFields GETs active events. Non-empty fields are joined with commas into one
     * "fields" query parameter, for example ["a","b"] becomes fields=a,b before URL encoding. A
     * null or empty array sends no parameter.
     */
    fun readActiveEventsFields(inFields: Array<String>?, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val activeEventsUrl = String.format("%s%s/%s/active_events", baseUrl, "$appPath/devices", encodedDeviceId())
        var paramsMap: JsonObject? = null

        if (inFields != null && inFields.isNotEmpty()) {
            val delimitedFields = PushHelper.stringArrayToDelimitedString(inFields, ",")

            paramsMap = JsonObject()
            paramsMap.addProperty("fields", delimitedFields)
        }

        val request = buildRequest(1, activeEventsUrl, paramsMap)

        if (verbose) {
            Log.d(verboseTag, String.format("GET: %s", activeEventsUrl))
        }

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ ACTIVE EVENTS ERROR: %s", exception.localizedMessage))
                }

                if (response != null && 404 == response.code) {
                    // We have no alerts, that's okay, no error
                    callback?.invoke(JsonObject(), null)
                } else {
                    // Any other error is passed back to the caller
                    callback?.invoke(null, exception)
                }
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * readActiveEventKey inserts the alertable location id and the event key into the path as
     * given, without URL encoding. Like readActiveEventsFields, a 404 is reported as an empty
     * object instead of an error.
     */
    fun readActiveEventKey(inEventKey: String, inAlertableLocationId: String,
                           inFields: Array<String>?, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val activeEventUrl = String.format("%s%s/%s/alertable_locations/%s/active_events/%s", baseUrl, "$appPath/devices", encodedDeviceId(), inAlertableLocationId, inEventKey)

        var paramsMap: JsonObject? = null

        if (inFields != null && inFields.isNotEmpty()) {
            val delimitedFields = PushHelper.stringArrayToDelimitedString(inFields, ",")
            paramsMap = JsonObject()
            paramsMap.addProperty("fields", delimitedFields)
        }

        val request = buildRequest(1, activeEventUrl, paramsMap)

        if (verbose) {
            Log.d(verboseTag, String.format("GET: %s", activeEventUrl))
        }

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ ACTIVE EVENTS ERROR: %s", exception.localizedMessage))
                }

                if (response != null && 404 == response.code) {
                    // We have no alerts, that's okay, no error
                    callback?.invoke(JsonObject(), null)
                } else {
                    // Any other error is passed back to the caller
                    callback?.invoke(null, exception)
                }
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * readCustomEventsForOwner puts the owner into the path without encoding and passes any
     * failure on unchanged.
     */
    fun readCustomEventsForOwner(inOwner: String, callback: ((JsonObject?, IOException?) -> Unit)?) {
        if (isNotReady(callback)) {
            return
        }

        val customEventsUrl = String.format("%s%s/%s/custom_events/%s", baseUrl, "$appPath/devices", encodedDeviceId(), inOwner)

        val request = buildRequest(1, customEventsUrl, null)

        if (verbose) {
            Log.d(verboseTag, String.format("GET: %s", customEventsUrl))
        }

        val callbackObject = object : UrlCallback(true) {

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback?.invoke(parsed, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                if (verbose) {
                    Log.d(verboseTag, String.format("READ CUSTOM EVENTS FOR OWNER ERROR: %s", exception.localizedMessage))
                }
                callback?.invoke(null, exception)
            }
        }

        enqueueRequest(request, callbackObject)
    }

    /**
     * createRangedLocation POSTs the caller's parameters unchanged under the given location. The
     * location id is not URL-encoded.
     */
    fun createRangedLocation(inLocationId: String,
                             inParameters: JsonObject,
                             inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/locations/%s/ranged_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId(), inLocationId)
        val request = buildRequest(3, targetUrl, inParameters)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * readRangedLocations GETs every ranged location of the device, across all of its locations.
     */
    fun readRangedLocations(inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/ranged_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(1, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * readRangedLocation GETs the ranged locations of one saved location. The path matches
     * createRangedLocation, with GET instead of POST.
     */
    fun readRangedLocation(inLocationId: String,
                           inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/locations/%s/ranged_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId(), inLocationId)
        val request = buildRequest(1, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * updateRangedLocations PATCHes the device-wide ranged locations collection with the caller's
     * payload unchanged.
     */
    fun updateRangedLocations(inPayload: JsonObject, inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/ranged_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(5, targetUrl, inPayload)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * updateRangedLocation PATCHes a single ranged location, addressed by the location id and the
     * alertable id's toString text.
     */
    fun updateRangedLocation(inLocationId: String,
                             inAlertableId: Number,
                             inPayload: JsonObject,
                             inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/locations/%s/ranged_locations/%s",
                                      baseUrl, "$appPath/devices", encodedDeviceId(), inLocationId, inAlertableId.toString())
        val request = buildRequest(5, targetUrl, inPayload)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * An empty fields array leaves the parameters object empty, so buildRequest adds no query
     * string. Otherwise the entries are joined with commas into one "fields" value.
     */
    fun readRangedLocationActiveEventsFields(inFields: JsonArray,
                                             inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val parameters = JsonObject()

        if (inFields.size() > 0) {
            val fieldsString = inFields.joined(",")
            parameters.addProperty("fields", fieldsString)
        }

        val targetUrl = String.format(Locale.US, "%s%s/%s/ranged_locations_active_events",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(1, targetUrl, parameters)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * deleteRangedLocations sends a bodyless DELETE for every ranged location of the device.
     */
    fun deleteRangedLocations(inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/ranged_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(2, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * deleteRangedLocationsForLocation deletes all ranged locations under one saved location.
     */
    fun deleteRangedLocationsForLocation(inLocationId: String,
                                         inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/locations/%s/ranged_locations",
                                      baseUrl, "$appPath/devices", encodedDeviceId(), inLocationId)
        val request = buildRequest(2, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * deleteRangedLocationForLocation deletes one ranged location, addressed the same way as
     * updateRangedLocation.
     */
    fun deleteRangedLocationForLocation(inLocationId: String,
                                        inAlertableId: Number,
                                        inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/locations/%s/ranged_locations/%s",
            baseUrl, "$appPath/devices", encodedDeviceId(), inLocationId, inAlertableId.toString())
        val request = buildRequest(2, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * readSharedLocationActiveEventsFields builds its query the same way as
     * readRangedLocationActiveEventsFields, against the shared-locations events endpoint.
     */
    fun readSharedLocationActiveEventsFields(inFields: JsonArray,
                                             inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val parameters = JsonObject()

        if (inFields.size() > 0) {
            val fieldsString = inFields.joined(",")
            parameters.addProperty("fields", fieldsString)
        }

        val targetUrl = String.format(Locale.US, "%s%s/%s/shared_locations_active_events",
            baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(1, targetUrl, parameters)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * replaceRangedLocationTypes replaces the ranged types with PUT. Entries for which
     * stringAtIndex gives null are skipped, and the rest are uppercased in their original order.
     * Unlike updateTypes, duplicates are kept: ["a","A"] is sent as ["A","A"].
     */
    fun replaceRangedLocationTypes(inEventTypes: JsonArray,
                                   inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val eventTypesList = JsonArray()

        for (idx in 0 until inEventTypes.size()) {
            val eventType = inEventTypes.stringAtIndex(idx)
            if (eventType != null) {
                eventTypesList.add(eventType.uppercase())
            }
        }

        var payload = JsonObject()
        payload.add("eventTypes", eventTypesList)

        val targetUrl = String.format("%s%s/%s/ranged_location_types",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(4, targetUrl, payload)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * addRangedLocationTypes uses the same normalization as replaceRangedLocationTypes but sends
     * PATCH, which adds to the set instead of replacing it.
     */
    fun addRangedLocationTypes(inEventTypes: JsonArray,
                               inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val eventTypesList = JsonArray()

        for (idx in 0 until inEventTypes.size()) {
            val eventType = inEventTypes.stringAtIndex(idx)
            if (eventType != null) {
                eventTypesList.add(eventType.uppercase())
            }
        }

        var payload = JsonObject()
        payload.add("eventTypes", eventTypesList)

        val targetUrl = String.format("%s%s/%s/ranged_location_types",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(5, targetUrl, payload)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * addRangedLocationType PATCHes the uppercased type path with a "{}" body. enableRangedType
     * uses the same path with PUT.
     */
    fun addRangedLocationType(inEventType: String,
                              inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/ranged_location_types/%s",
                                      baseUrl, "$appPath/devices", encodedDeviceId(), inEventType.uppercase())
        val request = buildRequest(5, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * enableRangedType differs from addRangedLocationType only in method: PUT here, PATCH there,
     * each with a "{}" body.
     */
    fun enableRangedType(inType: String,
                         inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format(Locale.US, "%s%s/%s/ranged_location_types/%s",
                                      baseUrl, "$appPath/devices", encodedDeviceId(), inType.uppercase())
        val request = buildRequest(4, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * deleteRangedLocationType sends a bodyless DELETE on the uppercased single-type path.
     */
    fun deleteRangedLocationType(inEventType: String,
                                 inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val targetUrl = String.format("%s%s/%s/ranged_location_types/%s",
                                      baseUrl, "$appPath/devices", encodedDeviceId(), inEventType.uppercase())
        val request = buildRequest(2, targetUrl, null)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }

    /**
     * deleteRangedLocationTypes sends the normalized list as the body of a DELETE on the
     * collection path.
     */
    fun deleteRangedLocationTypes(inEventTypes: JsonArray,
                                  inCallback: (JsonObject?, IOException?) -> Unit) {
        if (isNotReady(inCallback)) {return}

        val eventTypesList = JsonArray()

        for (idx in 0 until inEventTypes.size()) {
            val eventType = inEventTypes.stringAtIndex(idx)
            if (eventType != null) {
                eventTypesList.add(eventType.uppercase())
            }
        }

        var payload = JsonObject()
        payload.add("eventTypes", eventTypesList)

        val targetUrl = String.format("%s%s/%s/ranged_location_types",
                                      baseUrl, "$appPath/devices", encodedDeviceId())
        val request = buildRequest(2, targetUrl, payload)

        request?.let {
            enqueueRequest(request, inCallback)
        }
    }


    /**
     * Returns null when deviceId is null. The callers in this file check isNotReady first, so they
     * format a non-null id; a null would appear as the text "null" in the URL.
     */
    fun encodedDeviceId(): String? {
        return deviceId?.let { PushHelper.encodeStringUTF8(it) }
    }


    /**
     * Chooses the tile in three steps: the tile of the current location, then the last tile stored
     * after a successful device call, then the tile of a fixed coordinate. A device payload
     * therefore always has a tile, even before any location is known.
     */
    private fun tileForCurrentLocation(): String {
        var tileName: String? = null

        val location = currentLocation

        if (location != null) {
            tileName = TileHelper.getTileForLocation(location)
        }

        if (tileName == null) {
            tileName = PushPreferences.stringForKey("PUSH_LAST_TILE")
        }

        if (tileName == null) {
            tileName = TileHelper.getTileForLatLon(-80.0, -80.0)
        }

        return tileName
    }


    /**
     * A null request, from a missing key or an unparsable URL, is dropped here without notifying
     * the callback.
     */
    private fun enqueueRequest(request: Request?, callback: UrlCallback) {
        if (request == null) {
            return
        }

        httpClient.newCall(request).enqueue(callback)
    }


    /**
     * This overload wraps a plain lambda. Successful replies are parsed into a JsonObject, and
     * failures pass only the exception. There is no logging and no special handling of status
     * codes such as 404 or 409.
     */
    private fun enqueueRequest(request: Request?, callback: (JsonObject?, IOException?) -> Unit) {
        if (request == null) {
            return
        }

        val call = httpClient.newCall(request)

        call.enqueue(object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val parsed = data.toJsonObject()
                callback(parsed, null)
            }

            override fun onFailure(
                call: Call?,
                response: Response?,
                exception: IOException
            ) {
                callback(null, exception)
            }

        })
    }


    /**
     * isNotReady returns true when a required piece is missing: device id, base URL or
     * authentication header. If a callback is given, the failure is posted to
     * PushHelper.mainThreadHandler, so the callback runs later, after the caller has already
     * returned. With a null callback nothing is reported.
     */
    private fun isNotReady(callback: ((JsonObject?, IOException?) -> Unit)?): Boolean {
        val missingUuid = deviceId == null
        val missingBaseUrl = baseUrl == null
        val missingAuthHeader = authenticationHeader == null

        val isMissingRequiredData = missingUuid || missingBaseUrl || missingAuthHeader

        if (isMissingRequiredData && callback != null) {
            // Report the missing setup to the caller on the main thread
            PushHelper.mainThreadHandler.post {
                // When several pieces are missing, only the first in this order is named. A
                // missing key and a missing device id together report "Missing authentication
                // key".
                val reason = when {
                    missingBaseUrl -> "Missing base URL"
                    missingAuthHeader -> "Missing authentication key"
                    else -> "Missing device ID"
                }
                callback(null, IOException(reason))
            }
        }

        return isMissingRequiredData
    }

    companion object {
        const val PUSH_API_VERSION = "3.0"

        // Stored token without angle brackets; the "invalid" placeholder counts as no token
        private fun sanitizedPushToken(): String? {
            val token = PushPreferences.stringForKey("PUSH_TOKEN") ?: return null
            // Every angle bracket is removed, wherever it appears. For example, "<abc>" becomes
            // "abc".
            val stripped = token.replace("<", "").replace(">", "")
            // The comparison is exact and case-sensitive, so only the literal "invalid" counts as
            // no token.
            return if (stripped != "invalid") stripped else null
        }
    }
}
