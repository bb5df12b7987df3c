/*
 * Models a location alert built from an identifier, a type code, an audio URL, an expiration time
 * in epoch seconds and a comma-separated bounds string, either passed directly or read from a JSON
 * object. The lowercased type code decides the alert level and the colors, and for the two
 * lightning codes it also sets fixed text. loadDetails asks PushManager for the alert's text and
 * hands the reply to completeLoadDetails, which fills in the full text, header, speakable text,
 * audio URL and bounds. The Parcel constructor must read values in exactly the order writeToParcel
 * writes them.
 */
package com.soltanex.android.location.feeds.model.locationalert

import android.graphics.Color
import android.graphics.RectF
import android.os.Parcel
import android.os.Parcelable
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.Timestamp
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.core.extras.LatLngBounds
import com.soltanex.android.push.PushManager
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.splitToArray
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.toRectF
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonObject
import java.io.IOException
import java.net.MalformedURLException
import java.net.URL
import java.util.HashMap
import java.util.Locale
import java.util.TimeZone

/**
 * Open so that loadDetails can be overridden. equals and hashCode both use the identifier, name,
 * type, audio URL, expiration, bounds, level and full text, and ignore the header, detail and
 * speakable text.
 */
open class Alert : Parcelable {
    var mAlertName: String? = null
    var mAudioUrl: URL? = null
    /**
     * Starts as an empty rect, and only a usable bounds string replaces it, so bounds() is
     * non-null after every constructor.
     */
    var mBounds: RectF? = RectF()
    var mExpirationDate: Date? = null
    var mHeader: String? = null
    var mIdentifier: String? = null
    var mType: String? = null
    var mAlertLevel: EnumAlertLevel? = null
    var mFullText: String? = ""

    var mDetailText: String? = null

    var mSpeakableText: String? = null

    /**
     * Set by the first loadDetails call. While it is true, later calls skip the request.
     */
    var mLoadingDetails: Boolean = false

    constructor(
        inIdentifier: String?,
        inType: String?,
        inAudioUrl: String?,
        inExpDate: String?,
        inBounds: String?
    ) {

    this.mIdentifier = inIdentifier
    // Lowercasing with Locale.US keeps the match against the lowercase constants and suffixes
    // independent of the device locale, so "LTG" becomes "ltg".
    this.mType = inType?.lowercase(Locale.US)
    this.mAlertName = ResourceHelper.getStringByName(mType)

    if (inAudioUrl != null) this.setAudioUrl(inAudioUrl)

    if (inExpDate != null) {
        // END holds whole seconds since 1970 as text. toInt throws NumberFormatException for
        // non-numeric text or values outside the Int range.
        val expiration = inExpDate.toInt()
        val exp = Timestamp.timestampSecondsSince1970(expiration)

        mExpirationDate = Date.dateFromTimeStamp(exp, TimeZone.getTimeZone("UTC"))
    }
    // This is called even when inBounds is null, in which case the empty default rect stays.
    setBounds(inBounds)

    mAlertLevel = EnumAlertLevel.CLEAR

    // The exact lightning codes are checked before the suffix rules. After that, a type ending in
    // "w" is WARNING, "a" is WATCH and "y" or "s" is ADVISORY, so "xyw" becomes WARNING. A null or
    // unmatched type keeps CLEAR.
    when {
        TYPE_LIGHTNING == mType -> {
            mAlertLevel = EnumAlertLevel.LIGHTNING
            mDetailText = "Lightning has been detected."
            mFullText = "Lightning has been detected."
        }
        TYPE_LIGHTNING_ALLCLEAR == mType -> {
            mAlertLevel = EnumAlertLevel.LIGHTNING
            mDetailText = "Lightning all clear."
            mFullText = "Lightning all clear."
        }
        mType?.endsWith("w") == true -> {
            mAlertLevel = EnumAlertLevel.WARNING
        }
        mType?.endsWith("a") == true -> {
            mAlertLevel = EnumAlertLevel.WATCH
        }
        mType?.endsWith("y") == true || mType?.endsWith("s") == true -> {
            mAlertLevel = EnumAlertLevel.ADVISORY
        }
    }
}


    /**
     * Returns a label and a value, both empty until a branch fills them. For 2h 30m left, hours is
     * 2, minutes is 30 and the remainder is positive, so the result is "Expires in", "2h 30m". For
     * 40s left, minutes is 0, giving "Expiring", "Now".
     */
    fun expirationRelativeToNowComponents(): Array<String> {
        val now = System.currentTimeMillis()
        // A missing expiration counts as 0 ms, which makes expiresIn a large negative number and
        // selects the Expired branch.
        val expiresIn = (mExpirationDate?.timeInMillis() ?: 0) - now

        val hours = expiresIn / DateHelper.MILLIS_PER_HOUR
        val minutes = expiresIn % DateHelper.MILLIS_PER_HOUR / DateHelper.MILLIS_PER_MINUTE
        val format = arrayOf("", "")

        val expiresHours = hours.toString()
        val expiresMins = minutes.toString()
        if (expiresIn % DateHelper.MILLIS_PER_HOUR > 0) {
            if (hours > 0) {
                format[0] = "Expires in"
                format[1] = String.format("%sh %sm", expiresHours, expiresMins)
            } else if (minutes > 0.5) {
                format[0] = "Expires in"
                format[1] = String.format("%sm", expiresMins)
            } else {
                format[0] = "Expiring"
                format[1] = "Now"
            }
        } else {
            format[0] = "Expired"
            format[1] = String.format("%sh %sm ago", Math.abs(hours), Math.abs(minutes))
        }
        return format
    }

    /**
     * Reads the ID, TYPE, AUDIO, END and BOUNDS keys and delegates to the primary constructor, so
     * the same parsing and level rules apply.
     */
    constructor(inJson: JsonObject) : this(
        inIdentifier = inJson.stringForKey(JSON_ID),
        inType = inJson.stringForKey(JSON_TYPE),
        inAudioUrl = inJson.stringForKey(JSON_AUDIO),
        inExpDate = inJson.stringForKey(JSON_END),
        inBounds = inJson.stringForKey(JSON_BOUNDS)
    )

    fun identifier(): String? {
        return mIdentifier
    }

    fun alertName(): String? {
        return mAlertName
    }

    fun setAlertText(inAlertText: String) {
        mFullText = inAlertText
    }

    fun alertText(): String? {
        return mFullText
    }

    /**
     * Replaces mBounds only when the string is valid and splits into coordinates. Otherwise the
     * previous rect is kept.
     */
    fun setBounds(inBounds: String?) {
        var boundsCoords: Array<String>? = null

        if (inBounds.isValid() && inBounds != null)
            boundsCoords = inBounds.splitToArray(",")

        if (boundsCoords != null) {
            this.mBounds = boundsCoords.toRectF()
        }
    }

    /**
     * A null or malformed URL leaves any earlier mAudioUrl in place.
     */
    fun setAudioUrl(inUrl: String?) {
        if (inUrl == null) return
        try {
            this.mAudioUrl = URL(inUrl)
        } catch (_: MalformedURLException) {
            return
        }

    }

    fun audioUrl(): URL? {
        return mAudioUrl
    }

    fun type(): String? {
        return this.mType
    }

    fun expirationDate(): Date? {
        return this.mExpirationDate
    }

    fun expirationRelativeToNow(): String {
        // Joins the two components with a space, for example "Expires in 2h 30m".
        return String.format("%s %s", *expirationRelativeToNowComponents())
    }

    fun detailText(): String? {
        return mDetailText
    }

    fun bounds(): RectF? {
        return this.mBounds
    }

    /**
     * right and bottom become the southwest corner, and left and top become the northeast corner.
     * The result is null only if a caller has assigned null to mBounds.
     */
    val latLngBounds: LatLngBounds?
        get() {
            return if (mBounds == null) {
                null
            } else {
                val boundsValue = mBounds as RectF

                val southwest = LatLng(boundsValue.right.toDouble(), boundsValue.bottom.toDouble())
                val northeast = LatLng(boundsValue.left.toDouble(), boundsValue.top.toDouble())

                LatLngBounds(southwest, northeast)
            }
        }

    fun alertLevel(): EnumAlertLevel {
        return mAlertLevel ?: EnumAlertLevel.CLEAR
    }

    fun speakableText(): String? {
        return mSpeakableText
    }

    /**
     * rgb(255, 204, 0) applies to every type not ending in "w" or "a", including a null type,
     * lightning and advisories.
     */
    fun alertColor(): Int {
        var color = Color.rgb(255, 204, 0)
        if (mType != null) {
            val isWarning = mType?.endsWith("w") ?: false
            val isWatch = mType?.endsWith("a") ?: false

            if (isWarning) {
                color = Color.rgb(255, 59, 38)
            } else if (isWatch) {
                color = Color.rgb(255, 149, 0)
            }
        }
        return color
    }

    fun textColor(): Int {
        // Only types ending in "y" get the dark text. Advisories ending in "s" still get white.
        return if (mType?.endsWith("y") == true) {
            Color.rgb(135, 89, 0)
        } else {
            Color.WHITE
        }
    }

    /**
     * The callback can run twice: at once if the text is already valid, and again after the
     * request completes. A call made while a request is pending gets only the immediate callback,
     * and only if the text is valid.
     */
    open fun loadDetails(inCallback: ((Alert) -> Unit)?) {
        if (mFullText.isValid() && inCallback != null) {
            inCallback(this)
        }

        if (mLoadingDetails) {
            return
        }

        mLoadingDetails = true

        // The reply is applied before the callback runs, so the callback sees the updated fields.
        PushManager.getAlertTextForAlertId(mIdentifier) { json, error ->
            completeLoadDetails(json, error)
            inCallback?.invoke(this)
        }
    }

    /**
     * A null reply or any error leaves every field unchanged.
     */
    internal fun completeLoadDetails(inJson: JsonObject?, inError: IOException?) {
        if (inJson != null && inError == null) {
            val output = inJson.arrayForKey(KEY_OUTPUT)
            // Details come from the first output entry when there is one, else from the response itself
            val details = output?.firstOrNull() as? JsonObject ?: inJson

            val body = details.stringForKey("BODY")
            mHeader = details.stringForKey("HEADER")
            // The body is preferred. The header is used only when the body is missing or empty.
            var text = if (body.isNullOrEmpty()) mHeader else body

            mSpeakableText = details.stringForKey("ALERTBODY")
            if (mSpeakableText.isValid()) {
                // The dots are escaped so they match literally, so "5 P.M." becomes "5 P M" for
                // speech.
                val withPm = mSpeakableText?.replace(Regex("P\\.M\\."), "P M")
                mSpeakableText = withPm
                mSpeakableText = withPm?.replace(Regex("A\\.M\\."), "A M")
            }

            if (text != null && text.isValid()) {
                // Runs of four, three and then two spaces collapse in that order, so five spaces
                // become one. "a, b" first becomes "a,  b" and the two-space step restores "a, b".
                // Only the exact tab-newline-return sequence becomes a blank line.
                text = text.replace(",", ", ")
                    .replace("    ", " ")
                    .replace("   ", " ")
                    .replace("  ", " ")
                    .replace("\t\n\r", "\n\n")
            }
            // Empty cleaned text never overwrites earlier text.
            if (text.isValid()) {
                mFullText = text
            }

            val audio = details.stringForKey("AUDIO")
            // Audio and bounds are replaced only when the reply supplies them.
            if (audio.isValid()) {
                setAudioUrl(audio)
            }

            val bounds = details.stringForKey("BOUNDS")
            if (bounds.isValid()) {
                setBounds(bounds)
            }
        }
    }

    fun alertId(): Int {
        // A null identifier gives 0. A non-numeric one makes toInt throw.
        return mIdentifier?.toInt() ?: 0
    }

    fun hasExpired(): Boolean {
        // An alert with no expiration date never counts as expired here.
        return mExpirationDate?.isPast() ?: false
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        // Comparing runtime classes means a subclass instance never equals a plain Alert. The `is`
        // check that follows only enables the smart cast.
        if (javaClass != other?.javaClass) return false

        if (other !is Alert) return false

        if (mAlertLevel != other.mAlertLevel) return false
        if (mAlertName != other.mAlertName) return false
        if (mFullText != other.mFullText) return false
        if (mAudioUrl != other.mAudioUrl) return false
        if (mBounds != other.mBounds) return false
        if (mExpirationDate != other.mExpirationDate) return false
        if (mIdentifier != other.mIdentifier) return false
        if (mType != other.mType) return false

        return true
    }

    override fun hashCode(): Int {
        // Uses the same eight fields as equals, so equal alerts hash alike.
        var result = mIdentifier?.hashCode() ?: 0
        result = 31 * result + (mAlertName?.hashCode() ?: 0)
        result = 31 * result + (mType?.hashCode() ?: 0)
        result = 31 * result + (mAudioUrl?.hashCode() ?: 0)
        result = 31 * result + (mExpirationDate?.hashCode() ?: 0)
        result = 31 * result + (mBounds?.hashCode() ?: 0)
        result = 31 * result + (mAlertLevel?.hashCode() ?: 0)
        result = 31 * result + (mFullText?.hashCode() ?: 0)
        return result
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which the Android Parcelable mechanism
         * requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<Alert> = object : Parcelable.Creator<Alert> {
            override fun createFromParcel(parcel: Parcel): Alert {
                return Alert(parcel)
            }

            override fun newArray(size: Int): Array<Alert?> {
                return arrayOfNulls(size)
            }
        }

        // The datadescription of the data keys
        const val KEY_OUTPUT = "OUTPUT"

        // The datadescription of a properties
        const val JSON_ID = "ID"
        const val JSON_TYPE = "TYPE"
        const val JSON_AUDIO = "AUDIO"
        const val JSON_END = "END"
        const val JSON_BOUNDS = "BOUNDS"

        // Types
        const val TYPE_LIGHTNING = "ltg"
        const val TYPE_LIGHTNING_ALLCLEAR = "ltgac"
    }

    // Alert Level
    enum class EnumAlertLevel constructor(val value:Int){
        CLEAR(0),
        ADVISORY(1),
        WATCH(2),
        WARNING(3),
        LIGHTNING(4);

        companion object {
            private val levelsByValue: HashMap<Int, EnumAlertLevel> = HashMap()

            init {
                values().forEach { value ->
                    levelsByValue[value.value] = value
                }
            }

            /**
             * Unknown numbers map to CLEAR. This overloads the enum's generated valueOf(String).
             */
            fun valueOf(alertLevel: Int): EnumAlertLevel {
                return levelsByValue[alertLevel] ?: CLEAR
            }
        }

    }

    /**
     * Reads values in exactly the order writeToParcel writes them.
     */
    constructor(parcel: Parcel) {
        mIdentifier = parcel.readString()
        mAlertName = parcel.readString()
        mType = parcel.readString()
        mFullText = parcel.readString()
        mHeader  = parcel.readString()
        mSpeakableText = parcel.readString()

        if (mAlertName.isNullOrEmpty()) mAlertName = null
        if (mHeader.isNullOrEmpty()) mHeader = null
        if (mSpeakableText.isNullOrEmpty()) mSpeakableText = null

        // An alert with no expiration was written as 0, so 0 is read back as a null date.
        val expirationTime = parcel.readLong()
        mExpirationDate = if (expirationTime == 0L) null else Date(expirationTime, TimeZone.getTimeZone("UTC"))
        val left = parcel.readFloat()
        val top = parcel.readFloat()
        val right = parcel.readFloat()
        val bottom = parcel.readFloat()
        // Bounds always come back as a rect. A missing rect was written as four zeros, so it
        // becomes a zero rect rather than null.
        mBounds = RectF(left, top, right, bottom)

        // Indexes values() with the written ordinal. An out-of-range number throws.
        mAlertLevel = EnumAlertLevel.values()[parcel.readInt()]
        // Goes through setAudioUrl, so a null or malformed string leaves mAudioUrl null.
        setAudioUrl(parcel.readString())
        mDetailText = parcel.readString()
    }

    /**
     * The parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Any change to this order must be matched in the Parcel constructor.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(mIdentifier)
        // Null name, header and speakable text are written as the literal "null", which the
        // reader's isNullOrEmpty maps back to null, as it does empty values.
        out.writeString(mAlertName ?: "null")
        out.writeString(mType)
        out.writeString(mFullText)
        out.writeString(mHeader ?: "null")
        out.writeString(mSpeakableText ?: "null")

        out.writeLong(mExpirationDate?.timeInMillis() ?: 0)

        out.writeFloat(mBounds?.left ?: 0f)
        out.writeFloat(mBounds?.top ?: 0f)
        out.writeFloat(mBounds?.right ?: 0f)
        out.writeFloat(mBounds?.bottom ?: 0f)

        // A null level is stored as CLEAR's ordinal.
        out.writeInt((mAlertLevel ?: EnumAlertLevel.CLEAR).ordinal)
        out.writeString(mAudioUrl?.toString())
        out.writeString(mDetailText)
    }
}
