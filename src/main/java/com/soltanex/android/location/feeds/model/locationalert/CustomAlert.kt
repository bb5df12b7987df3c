/*
 * Models a custom alert parsed from a JSON event record, filling the base Alert's m-prefixed
 * fields (type, text, name, identifier, expiration) and keeping extra event fields of its own. The
 * JSON constructor resolves titles through fallback chains. CustomAlertSerializer writes back the
 * same keys this constructor reads. Parcel support writes the base fields first through super,
 * then this class's strings in a fixed order that the private Parcel constructor reads back.
 * Tropical threat alerts fetch their full text on demand through DeviceAlertsFeedManager in
 * loadDetails.
 */
package com.soltanex.android.location.feeds.model.locationalert

import android.os.Parcel
import android.os.Parcelable
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.location.DeviceAlertsFeedManager
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.google.gson.JsonObject

class CustomAlert : Alert {

    companion object {
        /**
         * Tropical threat and heavy rain each have two type strings; the tropical checks in this
         * class accept both.
         */
        const val TYPE_TROPICAL_THREAT_V3 = "WDT_TROPICAL_THREAT"
        const val TYPE_TROPICAL_THREAT_LEGACY = "TROPICAL_THREAT"
        const val TYPE_HEAVY_RAIN_V3 = "WDT_HEAVY_RAIN"
        const val TYPE_HEAVY_RAIN_LEGACY = "HEAVY_RAIN"

        const val TYPE_REAL_TIME_LIGHTNING = "REAL_TIME_LIGHTNING"

        /**
         * JSON_TITLE and JSON_EVENT_TITLE share one key, but they are read from different objects:
         * the top-level record and the eventType object respectively.
         */
        const val JSON_ID = "id"
        const val JSON_TITLE = "title"
        const val JSON_MESSAGE = "text"
        const val JSON_EVENT_KEY = "eventKey"
        const val JSON_EVENT_DICT = "eventType"
        const val JSON_METADATA = "metadata"
        const val JSON_EXPIRE = "expireTime"
        const val JSON_COLOR = "color"
        const val JSON_EVENT_TYPE = "type"
        const val JSON_EVENT_TITLE = "title"
        const val JSON_DESCRIPTION = "description"

        @JvmField val CREATOR = object : Parcelable.Creator<CustomAlert> {
            override fun createFromParcel(parcel : Parcel) : CustomAlert {
                return CustomAlert(parcel)
            }

            override fun newArray(size : Int) : Array<CustomAlert?> {
                return arrayOfNulls(size)
            }
        }
    }

    private var subject: String? = null
    private var colorString: String? = null
    internal var eventId: String? = null
    private var eventType: String? = null
    private var eventKey: String? = null
    private var eventTitle: String? = null
    /**
     * The JSON constructor leaves this null; in this class it is set through
     * setAlertableLocationId or restored from a Parcel.
     */
    internal var alertableLocationId: String? = null

    constructor(inJson: JsonObject) : super(inJson) {
        eventId = inJson.stringForKey(JSON_ID)
        eventKey = inJson.stringForKey(JSON_EVENT_KEY)

        // The fields read through eventDict below come from the nested eventType object, not from
        // the top-level record.
        val eventDict = inJson.objectForKey(JSON_EVENT_DICT)
        // Subject falls back from the top-level title to the event description, then to a fixed
        // label. For example, a record with no title and description "Storm" gets subject "Storm".
        subject = inJson.stringForKey(JSON_TITLE)
        if (subject == null) subject = eventDict.stringForKey(JSON_DESCRIPTION)
        if (subject == null) subject = "Custom Alert"
        eventType = eventDict.stringForKey(JSON_EVENT_TYPE)
        eventTitle = eventDict.stringForKey(JSON_EVENT_TITLE)
        // Event title falls back to the event type string, then to a fixed label.
        if (eventTitle == null) eventTitle = eventType
        if (eventTitle == null) eventTitle = "Custom Alert Event"
        val metadata = eventDict.objectForKey(JSON_METADATA)
        // colorString stays null when the event object has no metadata object.
        metadata?.let { meta -> colorString = meta.stringForKey(JSON_COLOR) }

        val expire : String? = inJson.stringForKey(JSON_EXPIRE)
        // Without an expireTime key, mExpirationDate keeps whatever value the base constructor
        // set.
        expire?.let { mExpirationDate = Date.dateWithFormatRFC3339(it) }

        // mType is taken from the event type; loadDetails compares type() against the tropical
        // constants.
        mType = eventType

        val messageValue: String? = inJson.stringForKey(JSON_MESSAGE)
        mFullText = if (messageValue == null) "Message Unavailable" else messageValue

        // Tropical threat alerts are named after their subject instead of the event title
        if (eventType == TYPE_TROPICAL_THREAT_V3 || eventType == TYPE_TROPICAL_THREAT_LEGACY) {
            // This runs after the title fallbacks, so it replaces even an explicit event title.
            // Subject is never null at this point.
            eventTitle = subject
        }

        // mIdentifier and mAlertName take the resolved event id and title, and the speakable text
        // starts as the full message.
        mIdentifier = eventId
        mAlertName = eventTitle
        mSpeakableText = mFullText
    }

    /**
     * Reads the six strings in exactly the order writeToParcel writes them, after super has read
     * the base fields. Changing one order without the other shifts every later field.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        subject = parcel.readString()
        colorString = parcel.readString()
        eventId = parcel.readString()
        eventType = parcel.readString()
        eventKey = parcel.readString()
        alertableLocationId = parcel.readString()
    }

    fun alertableLocationId(): String? {
        return alertableLocationId
    }

    fun colorString(): String? {
        return colorString
    }

    /**
     * Equal only for the same runtime class, equal base fields, and null-aware equality of
     * subject, colorString, eventId and eventType.
     */
    override fun equals(other : Any?) : Boolean {
        if (this === other) return true
        if (other == null || javaClass != other.javaClass) return false
        if (!super.equals(other)) return false

        val that = other as CustomAlert

        if (subject != null) {
            if (subject != that.subject) return false
        } else if (that.subject != null) return false
        if (colorString != null) {
            if (colorString != that.colorString) return false
        } else if (that.colorString != null) return false
        if (eventId != null) {
            if (eventId != that.eventId) return false
        } else if (that.eventId != null) return false
        return if (eventType != null) eventType == that.eventType else that.eventType == null
    }

    fun eventId(): String? {
        return eventId
    }

    fun eventKey(): String? {
        return eventKey
    }

    fun eventTitle(): String? {
        return eventTitle
    }

    fun eventType(): String? {
        return eventType
    }

    /**
     * Combines the base hash with the same four fields that equals compares, each null counting as
     * 0, so equal alerts hash alike.
     */
    override fun hashCode() : Int {
        var result = super.hashCode()
        result = 31 * result + if (subject != null) subject.hashCode() else 0
        result = 31 * result + if (colorString != null) colorString.hashCode() else 0
        result = 31 * result + if (eventId != null) eventId.hashCode() else 0
        result = 31 * result + if (eventType != null) eventType.hashCode() else 0
        return result
    }

    // Only tropical threat alerts fetch their full text separately
    override fun loadDetails(onLoaded : ((Alert) -> Unit)?) {
        // Other types return at once without calling onLoaded. The mLoadingDetails flag drops
        // repeat calls while a request is pending, and the onLoaded of a dropped call is never
        // invoked.
        if (type() == TYPE_TROPICAL_THREAT_LEGACY || type() == TYPE_TROPICAL_THREAT_V3) {
            if (mLoadingDetails) { return }

            mLoadingDetails = true

            DeviceAlertsFeedManager.readActiveEventText(this, object : DeviceAlertsFeedManager.WDTActiveEventTextCallback {
                override fun onActiveEventText(inEventText: String?) {
                    // A null text result falls back to a fixed error message for both the full and
                    // the speakable text.
                    inEventText?.let {
                        mFullText        = it
                        mSpeakableText   = it
                    } ?: run {
                        mFullText        = "Unable to load alert text."
                        mSpeakableText   = "Unable to load alert text."
                    }

                    // The flag is cleared before onLoaded runs, so the callback may call
                    // loadDetails again.
                    mDetailText          = mFullText
                    mLoadingDetails      = false

                    onLoaded?.invoke(this@CustomAlert)
                }
            })
        }
    }

    fun setAlertableLocationId(inAlertableLocationId: String?) {
        alertableLocationId = inAlertableLocationId
    }

    fun setEventId(inEventId: String?) {
        eventId = inEventId
    }

    fun setEventType(inEventType: String) {
        eventType = inEventType
    }

    fun subject(): String? {
        return subject
    }

    override fun writeToParcel(out : Parcel, flags : Int) {
        // super writes first, so the Parcel constructor's super(parcel) reads the base fields
        // before these six strings.
        super.writeToParcel(out, flags)
        out.writeString(subject)
        out.writeString(colorString)
        out.writeString(eventId)
        out.writeString(eventType)
        out.writeString(eventKey)
        out.writeString(alertableLocationId)
    }
}
