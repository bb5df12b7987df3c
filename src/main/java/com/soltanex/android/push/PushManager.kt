/*
 * Runs the app's push-alert client as one object. initialize must run first: it sets up Firebase,
 * the preferences and the PushApi instance that most other methods delegate to. startup then reads
 * the token, creates a device or migrates one. updatePushToken and migrateDeviceIfNeeded share a
 * one-permit semaphore around token changes. Alert text and alert lists are fetched with OkHttp
 * through PushApi's client, parsed to JSON and handed to the caller's FuncCallback, while
 * location, shared, ranged, type and lightning calls pass through to PushApi.
 */
package com.soltanex.android.push

import android.content.Context
import android.location.Location
import app.push.DeviceRegistrationCallback
import app.push.LocationRegistrationCallback
import app.push.PushResponseCallback
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.copyValue
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObjectValue
import com.google.firebase.FirebaseApp
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.location.alerts.ResultHandler
import java.io.IOException
import java.lang.ref.WeakReference
import java.math.BigInteger
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.Semaphore
import okhttp3.Call
import okhttp3.Request
import okhttp3.Response

@Suppress("unused")
object PushManager {

    /**
     * Held as a plain strong reference, unlike the context, so the object passed to setListener
     * stays reachable until it is replaced.
     */
    internal var listener: PushManagerListener? = null

    /**
     * JSON keys for backend payloads. KEY_DEVICE_ID and KEY_LOCATION_ID are both "id", and both
     * tile keys are "tileName", so each pair reads the same entry from a map.
     */
    internal const val KEY_API_VERSION = "apiVersion"
    internal const val KEY_DEVICE_ID = "id"
    internal const val KEY_DEVICE_TOKEN = "token"
    internal const val KEY_DEVICE_TILE = "tileName"

    internal const val KEY_LOCATIONS = "locations"
    internal const val KEY_LOCATION_ID = "id"
    internal const val KEY_LOCATION_NAME = "name"
    internal const val KEY_LOCATION_LATITUDE = "latitude"
    internal const val KEY_LOCATION_LONGITUDE = "longitude"
    internal const val KEY_LOCATION_TILE = "tileName"
    internal const val KEY_LOCATION_ASSETID = "assetId"

    internal const val KEY_RESPONSE = "response"
    internal const val KEY_EVENTTYPES = "eventTypes"

    internal const val KEY_TYPES = "types"
    internal const val KEY_TYPE = "type"

    internal const val KEY_LIGHTNINGALERTS = "lightningAlerts"

    @Suppress("unused")
    const val PACKAGE_ALERTFM = "alertfm"

    /**
     * Callbacks the host app supplies through setListener; the two default methods may return
     * null.
     */
    interface PushManagerListener {
        fun onDeviceRegistered()
        fun onDeviceMigrated()
        fun defaultAlertTypes(): JsonArray?
        fun defaultAlertLocations(): JsonArray?
    }

    /**
     * Created in initialize. Because it is lateinit, any access before that, including through the
     * useStaging setter, throws UninitializedPropertyAccessException.
     */
    internal lateinit var mPushApi: PushApi
    /**
     * Last key passed to setAuthenticationKey, kept so the useStaging setter can hand it to
     * PushApi again.
     */
    private var authenticationKey: String? = null
    var useStaging: Boolean = false
        set(inUseStaging) {
            field = inUseStaging
            // After the environment switches, the cached key is passed again; if
            // setAuthenticationKey was never called, nothing is re-sent.
            mPushApi.setUseStaging(field)
            authenticationKey?.let {
                mPushApi.setAuthenticationKey(it)
            }
        }

    /**
     * Weak so this object does not keep the caller's Context alive; readers here treat a cleared
     * reference as having no context.
     */
    private var contextRef: WeakReference<Context>? = null

    /**
     * Both are set in initialize to 30 × PushHelper.MILLIS_PER_SECOND. Only the device-creation
     * retry changes retryDelay afterwards.
     */
    internal var defaultRetryDelay: Int = 0
    internal var retryDelay: Int = 0

    /**
     * One permit. updatePushToken blocks until it can take the permit and releases it in each
     * branch. migrateDeviceIfNeeded takes it after starting a migration and does not release it
     * itself.
     */
    internal val pushTokenLock: Semaphore = Semaphore(1)

    internal var mRetryMakeDevice: Runnable = Runnable {
        // Each run lengthens the delay by the default before retrying: starting at 30 units it
        // becomes 60, then 90. Nothing in this object lowers it again except initialize.
        retryDelay += defaultRetryDelay
        createDeviceIfMissing()
    }

    /**
     * Re-runs the migration check, which re-reads the stored API version and starts nothing once
     * that version is "3".
     */
    internal var mRetryMigrateDevice: Runnable = Runnable {
        migrateDeviceIfNeeded()
    }

    /**
     * Reads an integer limit from PushPreferences under a key that is built at runtime from the
     * arrays below.
     */
    internal val maxLocations: Int
        get() {
            val tokens = charArrayOf(
                    'a', // [0]
                    'b', // [1]
                    'c', // [2]
                    'd' // [3]
            )

            val numbers = intArrayOf(
                    7, // [0]
                    6, // [1]
                    7 // [2]
            )

            val locations = intArrayOf(
                    9, // [0]
                    6, // [1]
                    3, // [2]
                    6, // [3]
                    8 // [4]
            )

            val allocations = intArrayOf(
                    1, // [0]
                    3, // [1]
                    8, // [2]
                    8, // [3]
                    5, // [4]
                    7, // [5]
                    0 // [6]
            )

            val buildings = intArrayOf(
                    0, // [0]
                    1, // [1]
                    8, // [2]
                    4 // [3]
            )

            // The key is the concatenation of the chosen digits and letters in exactly this order;
            // changing any index or step changes the key, and so the preference that is read.
            val sb = StringBuilder()
            for (x in 0..2) {
                sb.append(numbers[x])
            }
            sb.append(tokens[2])
            for (x in 0..4) {
                sb.append(locations[x])
            }
            sb.append(tokens[0])
            sb.append(numbers[1])
            sb.append(tokens[3])
            sb.append(tokens[2])
            for (x in 0..6) {
                sb.append(allocations[x])
            }
            sb.append(tokens[2])
            for (x in 0..3) {
                sb.append(buildings[x])
            }
            sb.append(tokens[2])
            sb.append(allocations[4]).append(allocations[5])
            sb.append(tokens[2])
            sb.append(numbers[2])
            sb.append(tokens[2])
            sb.append(allocations[1])

            val fieldString = sb.toString()
            val writerPreference = PushPreferences.integerForKey(fieldString)

            // A stored 0 counts as unset: a stored 12 returns 12, while a stored 0 returns 5.
            return if (writerPreference == 0) 5 else writerPreference
        }

    fun initialize(context: Context, userAgent: String) {

        FirebaseApp.initializeApp(context)

        PushManager.contextRef = WeakReference(context)

        defaultRetryDelay = PushHelper.MILLIS_PER_SECOND * 30

        retryDelay = defaultRetryDelay

        // Order matters: preferences are initialized before PushApi is built, and PushApi must
        // exist before useStaging, setAuthenticationKey, startup or any delegate call is used.
        PushPreferences.initialize(context)

        mPushApi = PushApi(context, userAgent)
    }

    fun setListener(inListener: PushManagerListener) {
        listener = inListener
    }

    /**
     * The key goes to PushApi first and is then cached for the useStaging setter.
     */
    fun setAuthenticationKey(inAuthKey: String) {
        mPushApi.setAuthenticationKey(inAuthKey)
        authenticationKey = inAuthKey
    }

    var pushToken: String?
        get() = mPushApi.pushToken
        set(inToken) {
            mPushApi.pushToken = inToken
        }

    private fun migrateDeviceIfNeeded() {
        // An absent version reads as "1". Any value other than "3", such as "1" or "2", starts a
        // migration from that version using MigrateDeviceCallback.
        val apiVersion = PushPreferences.stringForKeyWithDefault("WDT_PUSH_API_VERSION", "1")

        if ("3" != apiVersion) {
            mPushApi.migrateDeviceFromVersion(apiVersion, MigrateDeviceCallback)
            // The permit is taken after the asynchronous call has started, so a later
            // updatePushToken waits until the permit is given back. An interrupt continues without
            // the permit.
            try {
                pushTokenLock.acquire()
            } catch (exception: InterruptedException) {
                // If asked, but we don't have the lock, just continue.
            }

        }
    }

    /**
     * Three cases. No device but a token: read the token first. No device and no token: configure
     * a token, then create the device. An existing device: configure a token only if it is
     * missing, then check for migration.
     */
    fun startup() {
        if (mPushApi.deviceId == null) {
            if (mPushApi.pushToken != null) {
                mPushApi.readToken(PushResponseCallback(this, 0))
            } else {
                mPushApi.configurePushToken()
                createDeviceIfMissing()
            }
        } else {
            if (mPushApi.pushToken == null) {
                mPushApi.configurePushToken()
            }
            migrateDeviceIfNeeded()
        }
    }

    /**
     * An alertid at the top level wins over one under aps.alert. The payload must hold aps and
     * aps.alert as objects, because both are fetched before any key is checked.
     */
    fun getAlertTextForNotificationPayload(inNotificationPayload: String, inCallback: FuncCallback) {
        val notificationPayload = inNotificationPayload.toJsonObjectValue()
        val apsPayload = notificationPayload.getAsJsonObject("aps")
        val alertPayload = apsPayload.getAsJsonObject("alert")
        var alertId = notificationPayload.stringForKey("alertid")
        val tileName = notificationPayload.stringForKey("tile")
        if (alertId == null) {
            alertId = alertPayload.stringForKey("alertid")
        }
        if (tileName == null) {
            alertPayload.stringForKey("tile")
        }

        getAlertTextForAlertId(alertId, inCallback)
    }

    /**
     * A null id reports an IOException to the callback and makes no request. Otherwise the request
     * is queued on PushApi's OkHttp client, and the method returns before any result arrives.
     */
    fun getAlertTextForAlertId(inAlertId: String?, inCallback: FuncCallback?) {
        if (inAlertId == null) {
            inCallback?.invoke(null, IOException("No alert ID provided in payload."))
            return
        }

        val urlString = "https://content.alerts.example/feeds/mwr/alerttext?ID=%s".format(inAlertId)
        val request = Request.Builder().url(urlString).build()

        val onComplete = object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                // Kotlin's String(ByteArray) decodes the body as UTF-8, and the text is parsed
                // into a JSON object for the callback.
                val responseString = String(data)
                val responseDict = responseString.toJsonObjectValue()
                inCallback?.invoke(responseDict, null)
            }

            // A failure passes the exception with a null result, the same shape as the missing-id
            // case.
            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                inCallback?.invoke(null, exception)
            }
        }

        val call = mPushApi.httpClient.newCall(request)
        call.enqueue(onComplete)
    }

    /**
     * Picks one of four endpoints. The alertfm variant applies only while a context is still held
     * and its package name ends with PACKAGE_ALERTFM; useStaging picks staging over production.
     * For example, a package ending in alertfm with useStaging false gets the production alertfm
     * path, and a cleared context falls back to the stations paths.
     */
    fun getCustomAlertTextForAlertId(inAlertId: String?, inCallback: FuncCallback?) {
        if (inAlertId == null) {
            inCallback?.invoke(null, IOException("No alert ID provided."))
            return
        }

        val context: Context? = contextRef?.get()
        val isAlertFM = context != null && context.packageName.endsWith(PACKAGE_ALERTFM)

        val urlString: String

        if (isAlertFM) {
            if (useStaging) {
                urlString = "http://mobile-api.staging.alerts.example/v1/alerts/alertfm/all/active/%s"
            } else {
                urlString = "https://mobile.api.alerts.example/v1/alerts/alertfm/all/active/%s"
            }
        } else {
            if (useStaging) {
                urlString = "http://mobile-api.staging.alerts.example/v1/alerts/stations/all/active/%s"
            } else {
                urlString = "https://mobile.api.alerts.example/v1/alerts/stations/all/active/%s"
            }
        }

        // The alert id fills the single %s placeholder in the chosen path.
        val urlCustom = urlString.format(inAlertId)

        val requestCustom = Request.Builder().url(urlCustom).build()

        val onComplete = object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val responseString = String(data)
                val responseDict = responseString.toJsonObjectValue()
                inCallback?.invoke(responseDict, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                inCallback?.invoke(null, exception)
            }
        }

        val callCustom = mPushApi.httpClient.newCall(requestCustom)
        callCustom.enqueue(onComplete)
    }

    /**
     * A top-level alertid wins, then the one under aps.alert, else null; aps.alert must be present
     * as objects.
     */
    fun getAlertIdFromNotificationPayload(inNotificationPayload: String): String? {
        val notificationPayload = inNotificationPayload.toJsonObjectValue()
        val apsPayload = notificationPayload.getAsJsonObject("aps")
        val alertPayload = apsPayload.getAsJsonObject("alert")
        var alertId = notificationPayload.stringForKey("alertid")

        if (alertId == null) {
            alertId = alertPayload.stringForKey("alertid")
        }

        return alertId
    }

    /**
     * A top-level tile wins, then aps.alert.tile, else null.
     */
    fun getTileNameFromNotificationPayload(inNotificationPayload: String): String? {
        val notificationPayload = inNotificationPayload.toJsonObjectValue()
        val apsPayload = notificationPayload.getAsJsonObject("aps")
        val alertPayload = apsPayload.getAsJsonObject("alert")
        var tileName = notificationPayload.stringForKey("tile")

        if (tileName == null) {
            tileName = alertPayload.stringForKey("tile")
        }

        return tileName
    }

    /**
     * A null tile reports an error through the callback. Otherwise the tile id fills the feed
     * query, and the parsed JSON arrives asynchronously.
     */
    fun getAlertListForTileId(inTileId: String?, inCallback: FuncCallback?) {
        if (inTileId == null) {
            inCallback?.invoke(null, IOException("No tile ID provided in location dictionary."))
            return
        }

        val urlString = "https://weather.alerts.example/feeds/mwr/alertlist?TN=%s".format(inTileId)
        val request = Request.Builder().url(urlString).build()

        val onComplete = object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val responseString = String(data)
                val responseDict = responseString.toJsonObjectValue()
                inCallback?.invoke(responseDict, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                inCallback?.invoke(null, exception)
            }
        }

        val call = mPushApi.httpClient.newCall(request)
        call.enqueue(onComplete)
    }

    /**
     * A tile name in the map wins. A tile is computed from coordinates only when the name is
     * missing and latLngFromMap finds a position. With neither, null reaches
     * getAlertListForTileId, which reports the missing-tile error.
     */
    fun getAlertListForLocation(inLocationMap: JsonObject, inCallback: FuncCallback) {
        val tileName = inLocationMap.stringForKey(KEY_LOCATION_TILE)
        val location = PushHelper.latLngFromMap(inLocationMap)
        getAlertListForTileId((
                if (tileName == null && location != null) {
                    TileHelper.getTileForLocation(location)
                } else {
                    tileName
                }), inCallback)
    }

    /**
     * Needs the media station that updateMediaPartner stores on PushApi; without it the callback
     * gets an error and no request is made.
     */
    fun getCustomAlertList(inCallback: FuncCallback?) {
        if (mPushApi.mediaStation == null) {
            inCallback?.invoke(null, IOException("No station ID provided."))
            return
        }

        val mediaStation = mPushApi.mediaStation

        val context: Context? = contextRef?.get()
        val isAlertFM = context != null && context.packageName.endsWith(PACKAGE_ALERTFM)

        val urlString: String

        if (isAlertFM) {
            if (useStaging) {
                urlString = "http://mobile-api.staging.alerts.example/v1/alerts/alertfm/%s/active"
            } else {
                urlString = "https://mobile.api.alerts.example/v1/alerts/alertfm/%s/active"
            }
        } else {
            if (useStaging) {
                urlString = "http://mobile-api.staging.alerts.example/v1/alerts/stations/%s/active"
            } else {
                urlString = "https://mobile.api.alerts.example/v1/alerts/stations/%s/active"
            }
        }

        // Unlike getCustomAlertTextForAlertId, the station id fills the path and the URL ends in
        // active.
        val urlCustom = urlString.format(mediaStation)

        val requestCustom = Request.Builder().url(urlCustom).build()

        val onComplete = object : UrlCallback(true) {
            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                val responseString = String(data)
                val responseDict = responseString.toJsonObjectValue()
                inCallback?.invoke(responseDict, null)
            }

            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                inCallback?.invoke(null, exception)
            }
        }

        val callCustom = mPushApi.httpClient.newCall(requestCustom)
        callCustom.enqueue(onComplete)
    }

    /**
     * Turns the named string-array resource into a list, or returns an empty list when PushHelper
     * yields null.
     */
    fun wdtTypes(): List<String> {
        val context = contextRef?.get()
        val typesArray = PushHelper.getStringArrayResource(context, "wdtTypes")
        return typesArray?.toList() ?: emptyList()
    }

    fun weatherOpsHaloTypes(): List<String> {
        val context = contextRef?.get()
        val typesArray = PushHelper.getStringArrayResource(context, "weatherOpsHaloTypes")
        return typesArray?.toList() ?: emptyList()
    }

    fun availableAlertTypes(): List<String> {
        val context = contextRef?.get()
        val typesArray = PushHelper.getStringArrayResource(context, "alertList")
        return typesArray?.toList() ?: emptyList()
    }

    /**
     * Creates a device only when no id is stored, so a retry that runs after registration has
     * succeeded makes no request.
     */
    internal fun createDeviceIfMissing() {
        // If there is no device ID, we need to create.
        if (mPushApi.deviceId == null) {
            mPushApi.createDevice(DeviceRegistrationCallback(this, RegisterDeviceCallback, 0))
        }
    }

    var activeState: Boolean
        get() = mPushApi.activeState
        set(value) {
            mPushApi.activeState = value
        }

    var deviceId: String?
        get() = mPushApi.deviceId
        set(value) {
            mPushApi.deviceId = value
        }

    /**
     * Clears only the local device id and sends nothing to the backend, unlike deleteDevice.
     */
    fun forgetDevice() {
        mPushApi.deviceId = null
    }

    fun assumeDeviceId(deviceId: String?) {
        mPushApi.deviceId = deviceId
    }

    internal val context: Context?
        get() = contextRef?.get()

    /**
     * The location is set on PushApi first, and the device update runs after it.
     */
    fun updateDeviceLocation(inLocation: Location, inCallback: FuncCallback) {
        mPushApi.setCurrentLocation(inLocation)
        mPushApi.updateDevice(inCallback)
    }

    fun updateDevice(inCallback: FuncCallback?) {
        mPushApi.updateDevice(inCallback)
    }

    /**
     * The station is stored before the update; getCustomAlertList reads the same value later.
     */
    fun updateMediaPartner(inMediaStation: String?, inCallback: FuncCallback?) {
        mPushApi.mediaStation = inMediaStation
        mPushApi.updateDevice(inCallback)
    }

    fun deleteDevice(inCallback: FuncCallback?) {
        mPushApi.deleteDevice(DeviceRegistrationCallback(this, inCallback, 1))
    }

    fun readDevice(inCallback: FuncCallback?) {
        mPushApi.readDevice(inCallback)
    }

    /**
     * Blocks until the token permit is free, so only one token update runs at a time; it also
     * waits on a permit taken by migrateDeviceIfNeeded.
     */
    fun updatePushToken(inPushToken: String?, inCallback: FuncCallback?) {
        // Wait to see if I can acquire the lock, we'll wait as long as we have to.
        try {
            pushTokenLock.acquire()
        } catch (exception: InterruptedException) {
            // If asked, but we don't have the lock, just continue.
        }

        // Angle brackets are stripped, so "<ab12>" becomes "ab12". Formatting a null token with %s
        // gives the text "null", so the check below restores a real null instead of keeping that
        // text.
        val cleanString = String.format("%s", String.format("%s", inPushToken))
        var pushToken: String? = cleanString.replace("<", "")
        pushToken = pushToken?.replace(">", "")
        if (inPushToken == null) {
            pushToken = null
        }

        // getInstanceId returns the stored vendor id when there is one; otherwise it returns a new
        // random id that is not saved yet.
        val vendorDeviceId = getInstanceId()

        // When no token is stored yet, or the token is unchanged, the vendor id is saved and the
        // token is pushed to the device record.
        if (mPushApi.pushToken == null || pushToken == mPushApi.pushToken) {
            if (vendorDeviceId != null) {
                PushPreferences.setStringForKey(vendorDeviceId, "WDT_MAS_VENDORDEVICE")
                PushPreferences.synchronize()
            }

            mPushApi.pushToken = pushToken
            mPushApi.updateDevice(inCallback)
            pushTokenLock.release()
        } else {
            // If we have loaded up the previous vendorId, then we can update the token.
            // If we have not loaded it up, we cannot update the token.
            if (vendorDeviceId == PushPreferences.stringForKey("WDT_MAS_VENDORDEVICE")) {
                if (vendorDeviceId != null) {
                    PushPreferences.setStringForKey(vendorDeviceId, "WDT_MAS_VENDORDEVICE")
                    PushPreferences.synchronize()
                }
                mPushApi.pushToken = pushToken
                mPushApi.updateDevice(inCallback)
                pushTokenLock.release()
            } else {
                // Here the token is not set on PushApi; it goes to ReadLocationsCallback together
                // with a types read. The permit is released as soon as the call starts, not when
                // it finishes.
                mPushApi.readTypes(ReadLocationsCallback(this, pushToken))
                pushTokenLock.release()
            }
        }

    }

    /**
     * A random UUID is hashed with MD5 and printed as unsigned hex. BigInteger drops leading zero
     * digits, so the id can be shorter than 32 characters. Returns null if MD5 is unavailable.
     */
    internal fun getInstanceId(): String? {
        val vendorId = PushPreferences.stringForKey("WDT_MAS_VENDORDEVICE")
        var generatedId = vendorId
        if (generatedId == null) {
            try {
                val uuid = UUID.randomUUID().toString()
                val md = MessageDigest.getInstance("MD5")
                md.update(uuid.toByteArray())
                val digest = md.digest()
                val bi = BigInteger(1, digest)
                generatedId = bi.toString(16)
            } catch (nsae: NoSuchAlgorithmException) {
                nsae.printStackTrace()
            }

        }
        return generatedId
    }

    /**
     * Stores the vendor ID the way updatePushToken does; a null ID stores nothing.
     */
    internal fun saveInstanceId(instanceId: String?) {
        if (instanceId != null) {
            PushPreferences.setStringForKey(instanceId, "WDT_MAS_VENDORDEVICE")
            PushPreferences.synchronize()
        }
    }

    /**
     * A tile name given in the map wins over one computed from the coordinates. When neither
     * exists the callback gets an error and no locations read is started.
     */
    fun createLocation(inLocationMap: JsonObject, inCallback: FuncCallback?) {
        var tileName = inLocationMap.stringForKey(KEY_LOCATION_TILE)
        val location = PushHelper.latLngFromMap(inLocationMap)

        // If we don't have a tile name but we have a location, generate a new tile name.
        if (tileName == null && location != null) {
            tileName = TileHelper.getTileForLocation(location)
        }

        // If we have no tile and no location, we have to have other identifiers to create one.
        if (tileName == null) {
            inCallback?.invoke(null, IOException("Missing location keys, cannot be created"))
            return
        }

        val locationMap = inLocationMap.copyValue()

        if (tileName != null) {
            if (locationMap.has(KEY_LOCATION_TILE)) {
                locationMap.remove(KEY_LOCATION_TILE)
            }
            // The resolved tile replaces any existing tileName. The map then travels with the
            // callback inside ResultHandler to the locations read.
            locationMap.addProperty(KEY_LOCATION_TILE, tileName)
        }

        mPushApi.readLocations(ResultHandler(1, locationMap, inCallback))
    }

    /**
     * From here on, most methods forward their arguments to PushApi unchanged, with no checks of
     * their own.
     */
    fun readLocations(inCallback: FuncCallback) {
        mPushApi.readLocations(inCallback)
    }

    fun updateLocation(inLocationMap: JsonObject, inCallback: FuncCallback) {
        mPushApi.updateLocation(inLocationMap, inCallback)
    }

    fun deleteLocation(inLocationId: String, inCallback: FuncCallback) {
        mPushApi.deleteLocation(inLocationId, inCallback)
    }

    fun readSharedLocations(inCallback: FuncCallback) {
        mPushApi.readSharedLocations(inCallback)
    }

    fun readSharedLocation(inAlertableLocationId: Number, inCallback: FuncCallback) {
        mPushApi.readSharedLocation(inAlertableLocationId, inCallback)
    }

    fun createSharedLocations(inLocationPayload: JsonArray, inCallback: FuncCallback) {
        mPushApi.createSharedLocations(inLocationPayload, inCallback)
    }

    fun createSharedLocation(inAlertableLocationId: Number, inName: String, inCallback: FuncCallback) {
        mPushApi.createSharedLocation(inAlertableLocationId, inName, inCallback)
    }

    fun deleteSharedLocations(inCallback: FuncCallback) {
        mPushApi.deleteSharedLocations(inCallback)
    }

    fun deleteSharedLocation(inAlertableLocationId: Number, inCallback: FuncCallback) {
        mPushApi.deleteSharedLocation(inAlertableLocationId, inCallback)
    }

    /**
     * The current device id, when known, is the only entry in the list; with no id the list stays
     * empty. All the arguments ride in LocationRegistrationCallback, which receives the result of
     * the locations read.
     */
    fun createRangedLocations(inRadius: Number, inAllClearTimeout: Number, inRangeName: String, inTypes: JsonArray, inCallback: FuncCallback?) {
        val deviceIds = ArrayList<String>()
        val currentDeviceId = mPushApi.deviceId
        if (currentDeviceId != null) {
            deviceIds.add(currentDeviceId)
        }

        val registrationCallback = LocationRegistrationCallback(deviceIds, inRadius, inAllClearTimeout, inRangeName, inTypes, inCallback)

        mPushApi.readLocations(registrationCallback)
    }

    fun readRangedLocations(inCallback: FuncCallback) {
        mPushApi.readRangedLocations(inCallback)
    }

    fun updateRangedLocations(inPayload: JsonObject, inCallback: FuncCallback) {
        mPushApi.updateRangedLocations(inPayload, inCallback)
    }

    fun deleteRangedLocations(inCallback: FuncCallback) {
        mPushApi.deleteRangedLocations(inCallback)
    }

    /**
     * Forwards to the plural PushApi call; the overload below that also takes an alertable id
     * forwards to the singular one.
     */
    fun deleteRangedLocation(inLocationId: String, inCallback: FuncCallback) {
        mPushApi.deleteRangedLocationsForLocation(inLocationId, inCallback)
    }

    fun createRangedLocation(inLocationId: String, inRadius: Number?, inAllClearTimeout: Number?, inRangeName: String?, inTypes: JsonArray?, outResponse: FuncCallback) {
        // Missing values take defaults: radius 13, all-clear timeout 30, and a name built from the
        // radius. A null radius and name give "13 km ring", and Locale.US keeps the number format
        // fixed.
        val radius = inRadius ?: 13

        val allClearTimeout = inAllClearTimeout ?: 30

        val rangeName = inRangeName
                ?: String.format(Locale.US, "%s km ring", radius)

        val rangePayload = JsonObject().apply {
            addProperty("radius", radius)
            addProperty("allClearTimeout", allClearTimeout)
            addProperty("name", rangeName)
            // Gson stores a null types array as JSON null under eventTypes.
            add("eventTypes", inTypes)
        }

        mPushApi.createRangedLocation(inLocationId, rangePayload, outResponse)
    }

    fun readRangedLocation(locationId: String?, callback: FuncCallback) {
        // A null id returns without calling the callback, so the caller gets no response at all;
        // getMediaInfoForZipCode does the same for a null zip code.
        if (locationId == null) {
            return
        }
        mPushApi.readRangedLocation(locationId, callback)
    }

    fun updateRangedLocation(inLocationId: String, inAlertableId: Number, inPayload: JsonObject, inCallback: FuncCallback) {
        mPushApi.updateRangedLocation(inLocationId, inAlertableId, inPayload, inCallback)
    }

    fun deleteRangedLocation(inLocationId: String, inAlertableId: Number, inCallback: FuncCallback) {
        mPushApi.deleteRangedLocationForLocation(inLocationId, inAlertableId, inCallback)
    }

    fun readRangedLocationActiveEventsFields(inFields: JsonArray, inCallback: FuncCallback) {
        mPushApi.readRangedLocationActiveEventsFields(inFields, inCallback)
    }

    fun readActiveEventsFields(inFields: Array<String>, inCallback: FuncCallback) {
        mPushApi.readActiveEventsFields(inFields, inCallback)
    }

    fun readActiveEventKey(inEventKey: String, inAlertableLocationId: String, inFields: Array<String>, inCallback: FuncCallback) {
        mPushApi.readActiveEventKey(inEventKey, inAlertableLocationId, inFields, inCallback)
    }

    fun readCustomEventsForOwner(inOwner: String, inCallback: FuncCallback) {
        mPushApi.readCustomEventsForOwner(inOwner, inCallback)
    }

    fun readSharedLocationActiveEventsFields(inFields: JsonArray, inCallback: FuncCallback) {
        mPushApi.readSharedLocationActiveEventsFields(inFields, inCallback)
    }

    /**
     * The nullable radius and timeout go to PushApi as they are; no defaults are applied here,
     * unlike in createRangedLocation.
     */
    fun enableLegacyLightningAlertsWithRadius(radius: Int?, allClearTimeout: Int?, inCallback: FuncCallback) {
        mPushApi.enableLegacyLightningAlertsWithRadius(radius, allClearTimeout, inCallback)
    }

    fun readLegacyLightningAlerts(inCallback: FuncCallback) {
        mPushApi.readLegacyLightningAlerts(inCallback)
    }

    fun readLegacyLightningAlertsActive(inCallback: FuncCallback) {
        mPushApi.readLegacyLightningAlertsActive(inCallback)
    }

    fun disableLegacyLightningAlerts(inCallback: FuncCallback) {
        mPushApi.disableLegacyLightningAlerts(inCallback)
    }

    fun getMediaInfoForZipCode(zipCode: String?, callback: FuncCallback?) {
        if (zipCode == null) {
            return
        }
        mPushApi.readMedia(zipCode, callback)
    }

    /**
     * Type calls pass straight to PushApi; a null array or callback is forwarded unchanged.
     */
    fun updateTypes(inTypesArray: JsonArray?, inCallback: FuncCallback?) {
        mPushApi.updateTypes(inTypesArray, inCallback)
    }

    fun readTypes(inCallback: FuncCallback?) {
        mPushApi.readTypes(inCallback)
    }

    /**
     * Uses PushApi's ranged-location type calls, which are separate from addType and deleteType
     * below.
     */
    fun addRangedType(inType: String, inCallback: FuncCallback) {
        mPushApi.addRangedLocationType(inType, inCallback)
    }

    fun deleteRangedType(inType: String, inCallback: FuncCallback) {
        mPushApi.deleteRangedLocationType(inType, inCallback)
    }

    fun deleteType(inType: String, inCallback: FuncCallback?) {
        mPushApi.deleteType(inType, inCallback)
    }

    fun deleteTypes(inTypesArray: JsonArray, inCallback: FuncCallback?) {
        mPushApi.deleteTypes(inTypesArray, inCallback)
    }

    fun readToken(inCallback: FuncCallback) {
        mPushApi.readToken(inCallback)
    }

    fun addType(inType: String, inCallback: FuncCallback?) {
        mPushApi.addType(inType, inCallback)
    }

    fun addTypes(inTypesArray: JsonArray, inCallback: FuncCallback?) {
        mPushApi.addTypes(inTypesArray, inCallback)
    }

}
