/*
 * Parses a push notification JSON payload into read-only alert fields and carries them between
 * Android components as a Parcelable. The payload constructor accepts one of two layouts: a flat
 * one keyed by "type", or one nested under "aps" where the sound names the alert type. Both paths
 * set alertCategory, which the is...Alert() checks read, and then resolve title through
 * PushHelper.getStringResource. The Parcel constructor and writeToParcel must keep the same field
 * order, and both use the text "null" for a missing string.
 */
package com.soltanex.android.push

import android.os.Parcel
import android.os.Parcelable
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject

/**
 * Both constructors are private, so instances come only from pushAlertFromNotificationPayload or
 * CREATOR. The setters are private too, so fields change only during construction.
 */
class PushAlert : Parcelable {

    var alertType: String? = null
        private set

    var locationId: String? = null
        private set

    var alertId: String? = null
        private set

    var alertableId: String? = null
        private set

    var tileId: String? = null
        private set

    var message: String? = null
        private set

    var title: String? = null
        private set

    var sound: String? = null
        private set

    var eventId: String? = null
        private set

    var customType: String? = null
        private set

    var alertCategory: Category? = null
        private set

    var strikeCoord: LatLng? = null
        private set

    enum class Category {
        WWA,
        CUSTOM,
        LIGHTNING,
        MEDIA,
        TEST,
        UNKNOWN
    }

    /**
     * Kept only for toString. The Parcel constructor never sets it, so it is null on any copy read
     * back from a Parcel.
     */
    private var json: JsonObject? = null

    /**
     * If the payload does not parse, every field stays null, including title, because the whole
     * body runs inside json?.let.
     */
    private constructor(inPayload: String) {
        json = inPayload.toJsonObjectNullable()

        json?.let { payload ->
            val type = payload.stringForKey(KEY_TYPE)
            // A top-level "type" selects the flat layout. Without it, the aps layout below is
            // used.
            if (type != null) {
                alertType = type

                alertCategory = Category.UNKNOWN
                // Only "wdt-custom", "ltg" and "ltgac" get a specific category. Any other type
                // value ends as UNKNOWN.
                alertCategory = when (type) {
                    // Dynamic groups push
                    "wdt-custom" -> Category.CUSTOM

                    // Standard lightning push
                    "ltg" -> Category.LIGHTNING

                    // Multi-level lightning push
                    "ltgac" -> Category.LIGHTNING

                    else -> {
                        Category.UNKNOWN
                    }
                }

                locationId = payload.stringForKey(KEY_LOCATION_ID)

                message = payload.stringForKey(KEY_BODY)
                eventId = payload.stringForKey(KEY_EVENT_ID)
                customType = payload.stringForKey(KEY_CUSTOM_TYPE)

                payload.stringForKey("sound")?.let { sound ->
                    // Strips "bell.aiff" down to "bell" or "chime.aiff" down to "chime," etc.
                    this.sound = sound.replace(".aiff", "")
                }

                // In this layout alertId and eventId both come from the "eventId" key.
                alertId = payload.stringForKey(KEY_EVENT_ID)

                alertableId = payload.stringForKey("alertableLocationId")

                // The array holds longitude first, then latitude.
                payload.arrayForKey("lonlat")?.let { coordinates ->
                    if (coordinates.size() > 1) {
                        val strikeLatitude = coordinates.get(0).asDouble
                        val strikeLongitude = coordinates.get(1).asDouble
                        strikeCoord = LatLng(strikeLongitude, strikeLatitude)
                    }
                }
            } else {
                // In this layout the alert type is the sound name. Without aps.sound, alertType
                // and alertCategory stay null, and title then resolves to null.
                payload.objectForKey(KEY_APS)?.let { aps ->
                    aps.stringForKey("sound")?.let { sound ->
                        // Replace "bell.aiff" with "bell" or "chime.aiff" with "chime," etc.
                        alertType = sound.replace(".aiff", "")
                        this.sound = alertType
                    }
                    // alertid, alertableLocationId and tile are read from the top level first and
                    // from aps.alert only when missing there. The body comes from aps.alert alone.
                    aps.objectForKey(KEY_ALERT)?.let { alert ->
                        alertId = payload.alertStringForKey("alertid")
                        alertableId = payload.alertStringForKey("alertableLocationId")
                        tileId = payload.alertStringForKey("tile")
                        message = alert.stringForKey(KEY_BODY)
                    }
                    // For sound "qqq.aiff" the type is "qqq" and the category is MEDIA. "zzz"
                    // gives TEST, and any other sound gives WWA.
                    alertType?.let { alertAbbrev ->
                        val category = when (alertAbbrev) {
                            // Media messages
                            "qqq" -> Category.MEDIA
                            // Test messages
                            "zzz" -> Category.TEST
                            else -> Category.WWA
                        }
                        alertCategory = category
                    }
                }
            }

            // Custom alerts take their title from customType and all others from alertType. That
            // name is looked up as a string resource; if no such resource exists, the name itself
            // becomes the title.
            val title = if (alertCategory == Category.CUSTOM) customType else alertType
            this.title = PushHelper.getStringResource(PushManager.context, title)
        }
    }

    override fun describeContents() = 0

    /**
     * Writes every field in the fixed order the Parcel constructor reads them. A missing string is
     * written as the text "null". The coordinate is written as a 0/1 flag followed by latitude and
     * longitude, each -1.0 when absent.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(alertType ?: "null")
        out.writeString(locationId ?: "null")
        out.writeString(alertId ?: "null")
        out.writeString(alertableId ?: "null")
        out.writeString(tileId ?: "null")
        out.writeString(message ?: "null")
        out.writeString(title ?: "null")
        out.writeString(sound ?: "null")
        out.writeString(eventId ?: "null")
        out.writeString(customType ?: "null")
        out.writeString(alertCategory?.name ?: "null")
        out.writeInt(if (strikeCoord == null) 0 else 1)
        out.writeDouble(strikeCoord?.latitude ?: -1.0)
        out.writeDouble(strikeCoord?.longitude ?: -1.0)
    }

    /**
     * Reads in the same order writeToParcel writes. Any string equal to "null" becomes null, so a
     * stored value that is that text also reads back as null.
     */
    private constructor(inParcel: Parcel) {
        alertType = inParcel.readString()
        alertType = if ("null" == alertType) null else alertType
        locationId = inParcel.readString()
        locationId = if ("null" == locationId) null else locationId
        alertId = inParcel.readString()
        alertId = if ("null" == alertId) null else alertId
        alertableId = inParcel.readString()
        alertableId = if ("null" == alertableId) null else alertableId
        tileId = inParcel.readString()
        tileId = if ("null" == tileId) null else tileId
        message = inParcel.readString()
        message = if ("null" == message) null else message
        title = inParcel.readString()
        title = if ("null" == title) null else title
        sound = inParcel.readString()
        sound = if ("null" == sound) null else sound
        eventId = inParcel.readString()
        eventId = if ("null" == eventId) null else eventId
        customType = inParcel.readString()
        customType = if ("null" == customType) null else customType
        val categoryName = inParcel.readString()
        // An unknown category name makes valueOf throw IllegalArgumentException. That leaves the
        // category null instead of failing the read.
        alertCategory = try {
            if (null != categoryName && "null" != categoryName) {
                Category.valueOf(categoryName)
            } else {
                null
            }
        } catch (ex: IllegalArgumentException) {
            null
        }
        // Kotlin evaluates arguments left to right, so the first double read is latitude, matching
        // the write order.
        strikeCoord = if (inParcel.readInt() == 0) {
            null
        } else {
            LatLng(inParcel.readDouble(), inParcel.readDouble())
        }
    }

    fun isCustomAlert(): Boolean {
        return alertCategory == Category.CUSTOM
    }

    fun isLightningAlert(): Boolean {
        return alertCategory == Category.LIGHTNING
    }


    fun isStandardAlert(): Boolean {
        return alertCategory == Category.WWA
    }


    fun isTestAlert(): Boolean {
        return alertCategory == Category.TEST
    }

    fun isMediaAlert(): Boolean {
        return alertCategory == Category.MEDIA
    }


    /**
     * Returns the payload JSON, or an empty string when none was parsed or the object came from a
     * Parcel.
     */
    override fun toString(): String {
        return json?.toString() ?: ""
    }

    companion object {
        const val KEY_ALERT = "alert"
        const val KEY_APS = "aps"
        const val KEY_BODY = "body"
        const val KEY_EVENT_ID = "eventId"
        const val KEY_PAYLOAD = "payload"
        const val KEY_TYPE = "type"
        const val KEY_CUSTOM_TYPE = "customType"
        const val KEY_LOCATION_ID = "locationId"

        @JvmField
        val CREATOR: Parcelable.Creator<PushAlert> = object : Parcelable.Creator<PushAlert> {
            override fun createFromParcel(parcel: Parcel) = PushAlert(parcel)
            override fun newArray(size: Int) = arrayOfNulls<PushAlert>(size)
        }

        /**
         * Always returns an object, even for input that does not parse, so callers must check the
         * fields for null.
         */
        fun pushAlertFromNotificationPayload(inPayload: String): PushAlert {
            return PushAlert(inPayload)
        }

        /**
         * Uses the same "qqq" code that the aps layout maps to Category.MEDIA.
         */
        fun isMediaAlertType(inAlertAbbrev: String): Boolean {
            return "qqq" == inAlertAbbrev
        }
    }

    /**
     * Checks the payload's top level first and falls back to aps.alert, returning null if neither
     * has the key. For example, when alertid appears only inside aps.alert, that value is
     * returned.
     */
    private fun JsonObject.alertStringForKey(inKey: String): String? {
        var returnVal: String? = null

        val payload = this
        val aps = payload.objectForKey(KEY_APS)
        val alert = aps?.objectForKey(KEY_ALERT)
        returnVal = payload.stringForKey(inKey)
        if (returnVal == null && alert != null) {
            returnVal = alert.stringForKey(inKey)
        }
        return returnVal
    }
}
