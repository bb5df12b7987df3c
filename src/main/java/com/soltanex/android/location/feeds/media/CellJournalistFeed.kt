/*
 * Atom feed of located media items that can also send uploads. requestUrlString builds the
 * download address from the partition, type and channel name set beforehand. Parsing runs either
 * through parseAtoms, which attaches SAX listeners to entry elements, or through parseObject,
 * which hands raw bytes to a separate XML parser with this feed as its listener. onFeedParsed
 * splits the results into valid items and items with a location, then posts an update event.
 * uploadFile posts a multipart form with the same identifiers plus the current location, and keeps
 * the call so cancelUpload can stop it.
 */
package com.soltanex.android.location.feeds.media

import android.sax.RootElement
import android.util.Xml
import atomlisteners.EndDateTextListener
import app.feed.EndEntryListener
import app.feed.EntryEndListener
import app.feed.StartEntryListener
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.LocationManager
import com.soltanex.android.location.feeds.events.EventCellJournalistFeedUpdated
import com.soltanex.android.location.feeds.model.atom.AtomEntry
import com.soltanex.android.location.feeds.model.atom.CellJournalistItem
import com.soltanex.android.location.xml.CellJournalistXmlParser
import com.soltanex.android.location.xml.XmlParser
import com.soltanex.android.networking.HttpHelper
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.trueIfNull
import okhttp3.Call
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import org.xml.sax.SAXException
import java.io.IOException

class CellJournalistFeed : AtomFeed(), XmlParser.WDTXmlParserListener {

    private var vendorId: String? = null
    private var partitionId: String? = null
    private var channelName: String? = null
    private var channelId: String? = null
    private var type: String? = null
    private var allowUploads = false

    /**
     * Null until a parse completes. Both parseAtoms and onFeedParsed replace it as a whole, so
     * readers see whichever ran last.
     */
    private var locatableFeedItems: MutableList<CellJournalistItem>? = null
    /**
     * Only the most recent upload call is kept, so cancelUpload reaches that one alone.
     */
    private var call: Call? = null
    private var location: LatLng? = null

    /**
     * Returns the live list, not a copy, and null before any parse.
     */
    fun getLocatableFeedItems(): List<CellJournalistItem>? {
        return locatableFeedItems
    }

    /**
     * Callers can iterate this snapshot while a new parse replaces the list; it is empty when no
     * parse has run.
     */
    fun getLocatableFeedItemsCopy(): List<*> {
        return locatableFeedItems?.let {
          ArrayList(it)
        } ?: ArrayList<CellJournalistItem>()
    }

    fun setLocation(inLocation: LatLng) {
        location = inLocation
    }

    fun setAllowUploads(inAllowUploads: Boolean) {
        allowUploads = inAllowUploads
    }

    fun setChannelId(inChannelId: String) {
        channelId = inChannelId
    }

    fun setChannelName(inChannelName: String) {
        channelName = inChannelName
    }

    fun setPartitionId(inPartitionId: String) {
        partitionId = inPartitionId
    }

    fun setType(inType: String) {
        type = inType
    }

    fun setVendorId(inVendorId: String) {
        vendorId = inVendorId
    }

    fun cancelUpload() {
        HttpHelper.cancelCall(call)
    }

    override fun useLiveData(): Boolean {
        return true
    }

    override fun cannedDataAssetPath(): String? {
        return "text/cj.rss"
    }

    override fun createAtom(): AtomEntry {
        return CellJournalistItem()
    }

    /**
     * A null argument leaves both lists untouched, but the event still fires if an earlier parse
     * set locatableFeedItems.
     */
    override fun onFeedParsed(inParsedXml: List<*>?) {

        inParsedXml?.let { entries ->
            val goodItems: MutableList<CellJournalistItem> = mutableListOf()
            val locatableItems: MutableList<CellJournalistItem> = mutableListOf()
            entries.forEach { item ->
                val cellJournalistItem = item as CellJournalistItem
                if (cellJournalistItem.isValid) {
                    goodItems.add(cellJournalistItem)
                }
                // This is checked independently of isValid. For example, A (valid, located), B
                // (valid) and C (invalid, located) give good items A and B and locatable items A
                // and C.
                if (cellJournalistItem.hasLocation()) {
                    locatableItems.add(cellJournalistItem)
                }
            }

            // mFeedItems holds the valid items themselves.
            mFeedItems = goodItems.toMutableList()
            locatableFeedItems = locatableItems
        }

        if (locatableFeedItems != null) {
            EventCellJournalistFeedUpdated.postEvent(this)
        }
    }

    override fun parseAtoms(inData: String): ArrayList<AtomEntry> {

        val items: ArrayList<AtomEntry> = ArrayList()
        val locatableItems = arrayListOf<CellJournalistItem>()
        // One entry object is created and handed to every listener below, so they all fill in the
        // same instance. What EntryEndListener does with it at each entry's end decides what
        // reaches items and locatableItems.
        val curCell: AtomEntry = createAtom()

        val root = RootElement("http://www.w3.org/2005/Atom", "feed")
        val channel = root.getChild("http://www.w3.org/2005/Atom", "entry")

        // the number passed to a listener selects which part of the entry it handles
        channel.setEndElementListener(EntryEndListener(curCell, items, locatableItems))
        channel.setStartElementListener(StartEntryListener(curCell, 2))
        channel.getChild("http://www.w3.org/2005/Atom", "title").setEndTextElementListener(EndEntryListener(curCell, 9))
        channel.getChild("http://www.w3.org/2005/Atom", "id").setEndTextElementListener(EndEntryListener(curCell, 10))

        channel.getChild("http://www.w3.org/2005/Atom", "author").getChild("http://www.w3.org/2005/Atom", "name").setEndTextElementListener(EndEntryListener(curCell, 11))
        channel.getChild("http://www.w3.org/2005/Atom", "author").getChild("http://www.w3.org/2005/Atom", "uri").setEndTextElementListener(EndEntryListener(curCell, 12))

        channel.getChild("http://www.w3.org/2005/Atom", "published").setEndTextElementListener(EndDateTextListener(curCell, 0))
        channel.getChild("http://www.w3.org/2005/Atom", "updated").setEndTextElementListener(EndDateTextListener(curCell, 1))

        channel.getChild("http://www.w3.org/2005/Atom", "link").setStartElementListener(StartEntryListener(curCell, 3))
        // Unlike its siblings, this is registered without a namespace, so only an un-namespaced
        // description element matches.
        channel.getChild("description").setEndTextElementListener(EndEntryListener(curCell, 13))

        channel.getChild("http://www.w3.org/2005/Atom", "content").setEndTextElementListener(EndEntryListener(curCell, 7))
        // The location comes from a GeoRSS point element, outside the Atom namespace.
        channel.getChild("http://www.georss.org/georss", "point").setEndTextElementListener(EndEntryListener(curCell, 8))

        try {
            Xml.parse(inData, root.contentHandler)
        } catch (e: SAXException) {
            e.printStackTrace()
        }

        // This overwrites any list set by onFeedParsed with the entries the end listener marked as
        // located.
        locatableFeedItems = locatableItems

        return items
    }

    override fun parseObject(inData: Any?, inError: String?) {

        // inError is ignored. The data must be a byte array or null, otherwise the cast throws.
        val cjxml = CellJournalistXmlParser(this)
        cjxml.parse (inData as ByteArray?)
    }

    override fun requestUrlString(): String? {

        // A null partitionId makes isEmpty yield null, which trueIfNull turns into true, so both
        // null and empty ids give no URL.
        if ((this.partitionId?.isEmpty()).trueIfNull()) {
            return null
        }

        // Example: partition P1, type video and no channel name give the base address with P1 as
        // PartitionId, followed by &type=video.
        var url = java.lang.String.format("https://api.celljournalist.com/Syndication/MediaRSSStandard?PartitionId=%s", this.partitionId)

        type?.let {
            url += java.lang.String.format("&type=%s", it)
        }

        channelName?.let {
            url += java.lang.String.format("&channel-name=%s", it)
        }

        return url
    }

    fun uploadFile(inTitle: String, inEmail: String, inDescription: String, inMimeType: String, inData: ByteArray, inCallback: ((error: String?) -> Unit)?) {

        // When uploads are disabled this returns without invoking inCallback, so the caller gets
        // no reply at all.
        if (!this.allowUploads) {
            return
        }

        // Each optional identifier is added only when set; a null one is left out of the form
        // rather than sent empty.
        var multiPart = MultipartBody.Builder().setType(MultipartBody.FORM)

        vendorId?.let {
            multiPart = multiPart.addFormDataPart("vendorId", it)
        }

        partitionId?.let {
            multiPart = multiPart.addFormDataPart("partitionId", it)
        }

        channelId?.let {
            multiPart = multiPart.addFormDataPart("channelId", it)
        }

        // The file part has no field name. Its content type comes from inMimeType, and a MIME
        // string that cannot be parsed gives a body with no type.
        multiPart = multiPart
            .addFormDataPart("tags", "weather")
            .addFormDataPart("title", inTitle)
            .addFormDataPart("email", inEmail)
            .addFormDataPart("description", inDescription)
            .addPart(inData.toRequestBody(inMimeType.toMediaTypeOrNull()))

        // Coordinates are sent only when setLocation was called before this upload.
        location?.let {
            multiPart = multiPart
                .addFormDataPart("longitude", it.longitude.toString())
                .addFormDataPart("latitude", it.latitude.toString())
        }

        val body = multiPart.build()

        val request = Request.Builder().url("https://api.celljournalist.com/Media/VendorUpload/").post(body).build()
        // The call is stored before enqueueing so cancelUpload can cancel it while it is in
        // flight.
        call = LocationManager.httpClient.newCall(request)
        call?.enqueue(object : UrlCallback(true) {

            // The failure path passes the exception's localized message as the error text; the
            // success path passes null.
            override fun onFailure(call: Call?, response: Response?, exception: IOException) {
                inCallback?.invoke(exception.localizedMessage)
            }

            override fun onSuccess(call: Call, response: Response, data: ByteArray) {
                inCallback?.invoke(null)
            }
        })
    }

    companion object {
        const val LINKTYPE_THUMBNAIL = "thumbnail"
        const val LINKTYPE_HTML = "text/html"
        const val LINKTYPE_ORIGINAL = "original"
        const val LINKTYPE_VIDEO = "video"
        const val LINKTYPE_PRIMARYIMAGE = "primaryimage"
    }
}
