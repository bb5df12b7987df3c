package com.soltanex.android.location.feeds.model.mediaalert

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.Timestamp
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.integerForKey
import com.soltanex.android.utils.extensions.integerValueForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject
import java.util.TimeZone

/**
 * MediaAlertItem for data modeling media alert values.
 */
class MediaAlertItem(inObj: JsonObject) {

    private var expireTime: Date? = null
    private var creationTime: Date? = null
    private val identifier: Int
    private val subject: String?

    private var detailText: String? = null

    /**
     * The callback that returns this MediaAlertItem when details are loaded.
     */
    interface MediaAlertCallback {
        /**
         * Completion handler that returns this MediaAlertItem when details are loaded.
         *
         * @param inMediaAlert the media alert item
         */
        fun onDetailsLoaded(inMediaAlert: MediaAlertItem)
    }

    init {
        var timeZone: TimeZone
        var timestamp: Timestamp
        // Both times are read as whole seconds since 1970 and built in UTC; a missing key leaves
        // the field null.
        val lExpiry = inObj.integerForKey(JSON_EXPIRY)
        if (lExpiry != null) {
            timestamp = Timestamp.timestampSecondsSince1970(lExpiry)
            timeZone = TimeZone.getTimeZone("UTC")
            expireTime = Date.dateFromTimeStamp(timestamp, timeZone)
        }

        val lCreation = inObj.integerForKey(JSON_CREATION)
        if (lCreation != null) {
            timestamp = Timestamp.timestampSecondsSince1970(lCreation)
            timeZone = TimeZone.getTimeZone("UTC")
            creationTime = Date.dateFromTimeStamp(timestamp, timeZone)
        }

        // The integerValueForKey result is kept as is; the serializer treats an identifier of 0 as
        // absent and leaves it out.
        identifier = inObj.integerValueForKey(JSON_ID)
        subject = inObj.stringForKey(JSON_SUBJECT)
    }

    fun creationTime(): Date? = creationTime

    fun detailText(): String? = detailText

    fun expireTime(): Date? = expireTime

    /**
     * Returns a boolean value that indicates if this media alert expired.
     */
    fun expired(): Boolean = Date.now().after(expireTime)

    fun identifier(): Int = identifier

    /**
     * Loads the detail text of this media alert through the PushManager.
     *
     * @param inCallback a callback for the details loaded
     */
    fun loadDetails(inCallback: MediaAlertCallback?) {
        // The alert id is sent as its decimal string, so identifier 42 is requested as "42".
        PushManager.getCustomAlertTextForAlertId(identifier.toString()) { json, error ->
            if (error == null) {
                // On error the detail text is left unchanged and the callback is not called at
                // all.
                detailText = json.stringForKey(KEY_MESSAGE)
                // The callback runs only after detailText is set, so it can read detailText()
                // straight away.
                inCallback?.onDetailsLoaded(this@MediaAlertItem)
            }
        }
    }

    fun subject(): String? = subject

    companion object {

        // JSON keys for MediaAlertItem.
        const val JSON_ID = "id"
        /**
         * Expiry and creation are stored as epoch seconds, the same unit that init reads and the
         * serializer writes back.
         */
        const val JSON_EXPIRY = "expireTime"
        const val JSON_CREATION = "creationTime"
        const val JSON_SUBJECT = "subject"

        // JSON keys for calls to retrieve details from a Media Alert.
        const val KEY_ID = "id"
        const val KEY_MESSAGE = "message"
    }

}
