/*
 * Models one item read from an XML feed, holding its text fields, media details, a publication
 * date and a coordinate, and lets it travel in an Android Parcel. Dates are converted to and from
 * text by a shared companion formatter that exists only after initialize() has run, so setDate and
 * parceling before that leave the date null. writeToParcel and the Parcel constructor must keep
 * the same field order. Author, location, mediaType and the video flag are not written, so they
 * reset after a round trip. The tag constants name the feed elements and attributes a parser
 * matches.
 */
package com.soltanex.android.location.xml

import android.os.Parcel
import android.os.Parcelable
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.utils.extensions.isValid
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.jvm.JvmField

internal class CellJournalistXmlItem : XmlItem {

    var date: Date? = null
        private set
    var title: String? = null
    var link: String? = null
    var description: String? = null
    var author: String? = null
    var location: LatLng? = null
        private set
    var mediaThumbnailUrl: String? = null
    var mediaUrl: String? = null
    var mediaSize: Int = 0
    var mediaUrlForImage: String? = null
    var mediaType: String = ""
    var isMediaGroupVideoUrlSet: Boolean = false

    override fun describeContents(): Int = 0

    constructor()

    /**
     * Copies only text and media fields, so date, author, location, mediaType and the video flag
     * keep their defaults.
     */
    constructor(inItem: CellJournalistXmlItem) {
        title = inItem.title
        link = inItem.link
        description = inItem.description
        mediaThumbnailUrl = inItem.mediaThumbnailUrl
        mediaUrl = inItem.mediaUrl
        mediaSize = inItem.mediaSize
        mediaUrlForImage = inItem.mediaUrlForImage
    }

    /**
     * Reads in exactly the order writeToParcel writes: date text, four strings, the int size, then
     * the image URL. A null date string skips setDate.
     */
    constructor(inParcel: Parcel) {
        inParcel.readString()?.let {
            setDate(it)
        }
        title = inParcel.readString()
        link = inParcel.readString()
        description = inParcel.readString()
        mediaThumbnailUrl = inParcel.readString()
        mediaUrl = inParcel.readString()
        mediaSize = inParcel.readInt()
        mediaUrlForImage = inParcel.readString()
    }

    fun setDate(inDateString: String) {
        // Yields null when initialize() has not yet created the formatter; otherwise parsing is
        // left to DateFormatter.
        date = dateFormatter?.dateFromString(inDateString)
    }

    /**
     * Arguments come longitude first, but LatLng takes latitude first, hence the swap below. If
     * either string fails isValid, location keeps its previous value.
     */
    fun setLocation(inLonString: String, inLatString: String) {
        if (inLonString.isValid() && inLatString.isValid()) {
            val lonDouble = inLonString.toDouble()
            val latDouble = inLatString.toDouble()
            location = LatLng(latDouble, lonDouble)
        }
    }

    override fun writeToParcel(inDest: Parcel, inFlags: Int) {
        // With no formatter this writes null, which the reading constructor then skips.
        inDest.writeString(dateFormatter?.stringFromDate(date))
        inDest.writeString(title)
        inDest.writeString(link)
        inDest.writeString(description)
        inDest.writeString(mediaThumbnailUrl)
        inDest.writeString(mediaUrl)
        inDest.writeInt(mediaSize)
        inDest.writeString(mediaUrlForImage)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CellJournalistXmlItem> = object : Parcelable.Creator<CellJournalistXmlItem> {
            override fun createFromParcel(parcel: Parcel): CellJournalistXmlItem {
                return CellJournalistXmlItem(parcel)
            }

            override fun newArray(size: Int): Array<CellJournalistXmlItem?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * The pattern reads as day name, two-digit day, month abbreviation, four-digit year,
         * 24-hour time and numeric zone offset. The US locale keeps English day and month names
         * parsing on any device.
         */
        const val DATE_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z"
        internal var FORMATTER = SimpleDateFormat(DATE_FORMAT, Locale.US)
        internal var BASE_DATE_FORMATTER = SimpleDateFormat("yyyy-MMM-dd HH:mm:ss", Locale.US)
        private var dateFormatter: DateFormatter? = null

        // Tags
        const val TAG_CHANNEL = "channel"
        const val TAG_ITEM = "item"
        const val TAG_MEDIA_GROUP = "media:group"
        const val TAG_TITLE = "title"
        const val TAG_NAME = "name"
        const val TAG_LINK = "link"
        const val TAG_DESCRIPTION = "description"
        const val TAG_LOCATION = "location"
        const val TAG_AUTHOR = "author"
        const val TAG_LATITUDE = "latitude"
        const val TAG_LONGITUDE = "longitude"
        const val TAG_PUB_DATE = "pubDate"
        const val TAG_MEDIA_CONTENT = "media:content"
        const val TAG_MEDIA_MEDIUM = "medium"
        const val TAG_MEDIA_TYPE = "type"
        const val TAG_MEDIA_HEIGHT = "height"
        const val TAG_MEDIA_WIDTH = "width"
        const val TAG_MEDIA_FILESIZE = "fileSize"
        const val TAG_MEDIA_DESCRIPTION = "media:description"
        const val TAG_MEDIA_THUMBNAIL = "media:thumbnail"
        const val TAG_REL = "rel"
        const val TAG_IMAGE = "image"
        const val TAG_URL = "url"
        const val TAG_HREF = "href"
        const val TAG_VIDEO = "video"

        /**
         * Must run before dates are parsed or parceled, and every instance shares the one
         * formatter it creates.
         */
        fun initialize() {
            dateFormatter = DateFormatter(DATE_FORMAT, null, Locale.US)
        }
    }
}
