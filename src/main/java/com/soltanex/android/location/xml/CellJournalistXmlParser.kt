/*
 * Turns an XML document into a list of CellJournalistItem entries, accepting either an RSS layout
 * (rss, channel, item) or an Atom layout (feed, entry). parseFeed walks the top levels with nested
 * pull loops, creates one item per item or entry element, and hands each child element to a field
 * parser chosen by tag name. The loops rely on each field parser leaving the parser at the end of
 * its own element, so the next call to next() lands on the following sibling. Each item is parsed
 * inside its own try block, so a malformed item is logged and dropped while the rest of the feed
 * continues. Elements with unknown names are passed to skipTag.
 */
package com.soltanex.android.location.xml

import android.util.Log

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.media.AtomFeedConstants
import com.soltanex.android.location.feeds.model.atom.AtomEntry
import com.soltanex.android.location.feeds.model.atom.AtomEntryAuthor
import com.soltanex.android.location.feeds.model.atom.AtomEntryGeoRssPoint
import com.soltanex.android.location.feeds.model.atom.AtomEntryLink
import com.soltanex.android.location.feeds.model.atom.CellJournalistItem
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.splitToArray

import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException

import java.io.IOException

/**
 * Subclass of XmlParser that passes the listener to the base class; parseFeed is the entry point
 * and the other methods are helpers it dispatches to.
 */
class CellJournalistXmlParser(inListener: XmlParser.WDTXmlParserListener) : XmlParser(inListener) {
    /**
     * Expects the parser to be on the root START_TAG. Returns null when the root is neither rss
     * nor feed, or when an rss root has no channel. Otherwise it returns a list, possibly empty,
     * of the items that parsed without an XmlPullParserException or IOException.
     */
    override fun parseFeed(inParser: XmlPullParser): List<AtomEntry>? {
        var xmlFeed: MutableList<AtomEntry>? = null
        if (TAG_RSS == inParser.name) {
            //required tag (throws XmlPullParserException)
            inParser.require(
                    XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_RSS)
            // Each pass calls next(), and reaching an END_TAG ends the loop, so a child handler
            // that stops early would end this loop at a nested end tag.
            while (inParser.next() != XmlPullParser.END_TAG) {
                if (inParser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                if (TAG_CHANNEL == inParser.name) {
                    // The list only exists once a channel is found, which is why an rss root
                    // without a channel yields null.
                    xmlFeed = ArrayList()
                    //required tag (throws XmlPullParserException)
                    inParser.require(XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_CHANNEL)
                    while (inParser.next() != XmlPullParser.END_TAG) {
                        if (inParser.eventType != XmlPullParser.START_TAG) {
                            continue
                        }
                        if (TAG_ITEM == inParser.name) {
                            //required tag (throws XmlPullParserException)
                            inParser.require(
                                    XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_ITEM)
                            //found item (create AtomEntry)
                            var entry: CellJournalistItem? = CellJournalistItem()
                            // Depth of the item's START_TAG. Its END_TAG reports the same depth,
                            // which lets skipToEndAtDepth find it again after an error.
                            val itemDepth = inParser.depth
                            try {

                                // Starts by looking for the tag
                                while (inParser.next() != XmlPullParser.END_TAG) {

                                    //if current tag is not an START_TAG return to while look
                                    if (inParser.eventType != XmlPullParser.START_TAG) {
                                        continue
                                    }
                                    when (inParser.name) {
                                        TAG_TITLE -> parseTagTitle(inParser, entry)
                                        TAG_DESCRIPTION -> parseDescription(inParser, entry)
                                        TAG_AUTHOR -> parseAuthor(inParser, entry)
                                        TAG_PUB_DATE -> {
                                            // pubDate is read in the default namespace and
                                            // converted with the RFC 822 parser. A null tag value
                                            // leaves published untouched.
                                            val pubDate = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_PUB_DATE)

                                            if (pubDate != null) {
                                                entry!!.published = Date.dateWithFormatRFC822(pubDate)
                                            }
                                        }
                                        // Both content and thumbnail go through parseMediaContent
                                        // and differ only in tag name and default map key.
                                        // parseMediaContent requires the element to be in
                                        // NAMESPACE_MRSS, so a content element outside that
                                        // namespace throws, and the catch below drops the whole
                                        // item.
                                        TAG_CONTENT -> parseMediaContent(inParser, entry, TAG_CONTENT, "primaryimage")
                                        TAG_LOCATION -> parseLocation(inParser, entry)
                                        TAG_GEORSS_POINT -> parseGeoRssPoint(inParser, entry!!)
                                        TAG_THUMBNAIL -> parseMediaContent(inParser, entry, TAG_THUMBNAIL, "thumbnail")

                                        else -> skipTag(inParser)
                                    }
                                }
                            } catch (vErrorParseFeed: XmlPullParserException) {
                                // Nulling the entry keeps a partly filled item out of the list,
                                // and parsing carries on with the next sibling.
                                Log.e("XmlParser", vErrorParseFeed.toString())
                                //invalidate entry
                                entry = null
                            } catch (vErrorParseFeedIO: IOException) {
                                Log.e("XmlParser", vErrorParseFeedIO.toString())
                                //invalidate entry
                                entry = null
                            }

                            // After a normal loop exit the parser already sits on the item's
                            // END_TAG, and this call does nothing. After an exception it advances,
                            // for example from a failure at depth 5 inside an item at depth 3,
                            // through next() calls until the END_TAG at depth 3, so the channel
                            // loop resumes in step.
                            skipToEndAtDepth(inParser, itemDepth)
                            //device can skip end tag safely
                            skipToTagEnd(inParser)
                            //end required tag
                            inParser.require(XmlPullParser.END_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_ITEM)
                            //if entry is valid add to xml feed
                            if (entry != null) {
                                // xmlFeed is non-null here because it was assigned when the
                                // enclosing channel was entered.
                                xmlFeed!!.add(entry)
                            }
                        } else {
                            skipTag(inParser)
                        }
                    }

                } else {
                    skipTag(inParser)
                }
            }
        } else if (TAG_FEED == inParser.name) {
            // The Atom list is created as soon as the root matches, so an Atom feed with no
            // entries returns an empty list, not null.
            xmlFeed = ArrayList()
            //required tag (throws XmlPullParserException)
            inParser.require(XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT,
                    TAG_FEED)
            while (inParser.next() != XmlPullParser.END_TAG) {
                //if current tag is not an START_TAG return to while look
                if (inParser.eventType != XmlPullParser.START_TAG) {
                    continue
                }
                if (TAG_ENTRY == inParser.name) {
                    //required tag (throws XmlPullParserException)
                    inParser.require(
                            XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_ENTRY)
                    //found entry (create AtomEntry)
                    var entry: CellJournalistItem? = CellJournalistItem()
                    val entryDepth = inParser.depth

                    // These attributes are read while the parser is still on the entry START_TAG,
                    // before the loop moves it. For example, latitude="48.85" and longitude="2.35"
                    // set the location, while latitude="0" leaves it unset, because an exact 0.0
                    // in either coordinate counts as absent.
                    val lat_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "latitude")
                    val lng_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "longitude")
                    if (lat_str.isValid() && lng_str.isValid()) {
                        val lat = java.lang.Double.parseDouble(lat_str)
                        val lng = java.lang.Double.parseDouble(lng_str)
                        if (lat != 0.0 && lng != 0.0)
                            entry!!.setLocation(lat, lng)
                    }

                    // The avgrating attribute is parsed as an integer. For example "4" stores 4,
                    // while "0" leaves the item's default rating in place.
                    val avgRating_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "avgrating")
                    if (avgRating_str.isValid()) {
                        val avgRating = Integer.parseInt(avgRating_str)
                        if (avgRating != 0)
                            entry!!.avgRating = avgRating
                    }

                    try {
                        // Starts by looking for the tag
                        while (inParser.next() != XmlPullParser.END_TAG) {

                            //if current tag is not an START_TAG return to while look
                            if (inParser.eventType != XmlPullParser.START_TAG) {
                                continue
                            }
                            // In this Atom branch, a content element goes to parseContentAtom as
                            // text, not to parseMediaContent as in the RSS branch.
                            when (inParser.name) {
                                TAG_LINK -> parseLink(inParser, entry)
                                TAG_TITLE -> parseTagTitleAtom(inParser, entry!!)
                                TAG_CONTENT_ATOM -> parseContentAtom(inParser, entry)
                                TAG_AUTHOR -> parseAuthor(inParser, entry)
                                TAG_DESCRIPTION -> parseDescription(inParser, entry)
                                TAG_ATOM_ID -> parseAtomId(inParser, entry)
                                TAG_PUBLISHED -> parseAtomPublished(inParser, entry!!)
                                TAG_UPDATED -> parseAtomUpdated(inParser, entry!!)
                                TAG_LOCATION -> parseLocation(inParser, entry)
                                TAG_GEORSS_POINT -> parseGeoRssPoint(inParser, entry!!)
                                else -> skipTag(inParser)
                            }
                        }
                    } catch (vErrorParseFeed: XmlPullParserException) {
                        Log.e("XmlParser", vErrorParseFeed.toString())
                        //invalidate entry
                        entry = null
                    } catch (vErrorParseFeedIO: IOException) {
                        Log.e("XmlParser", vErrorParseFeedIO.toString())
                        //invalidate entry
                        entry = null
                    }

                    // This recovers the same way as in the RSS branch, using the entry's own
                    // depth.
                    skipToEndAtDepth(inParser, entryDepth)
                    //device can skip end tag safely
                    skipToTagEnd(inParser)
                    //end required tag
                    inParser.require(XmlPullParser.END_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_ENTRY)
                    //if entry is valid add to xml feed
                    if (entry != null) {
                        xmlFeed.add(entry)
                    }
                } else {
                    skipTag(inParser)
                }
            }
        }
        return xmlFeed
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun skipToEndAtDepth(inParser: XmlPullParser, inDepth: Int) {
        // Stops on the END_TAG at the requested depth. The END_DOCUMENT check ends the loop when
        // no such tag exists, since next() keeps returning END_DOCUMENT once the end is reached.
        while (!(inParser.eventType == XmlPullParser.END_TAG && inParser.depth == inDepth)) {
            if (inParser.eventType == XmlPullParser.END_DOCUMENT) break
            inParser.next()
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseDescription(inParser: XmlPullParser, inEntry: CellJournalistItem?) {
        val description = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_DESCRIPTION)
        // Keeps only the first valid description: once the entry has a non-empty description,
        // later description elements are read but ignored. inEntry is only dereferenced when the
        // value is valid.
        if (description.isValid() && inEntry!!.description.isNullOrEmpty())
            inEntry.description = description
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseAuthor(inParser: XmlPullParser, inEntry: CellJournalistItem?) { //required tag (throws XmlPullParserException)
        inParser.require(
                XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_AUTHOR)
        var authorName: String? = null
        var authorUri: String? = null

        // Collects the name and uri children and skips any other child. If a child repeats, the
        // last occurrence wins.
        while (inParser.next() != XmlPullParser.END_TAG) {
            //if current tag is not an START_TAG return to while look
            if (inParser.eventType != XmlPullParser.START_TAG) {
                continue
            }
            when {
                TAG_NAME == inParser.name -> authorName = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_NAME)
                TAG_URI == inParser.name -> authorUri = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_URI)

                else -> skipTag(inParser)
            }
        }
        //device can skip end tag safely
        skipToTagEnd(inParser)
        //end required tag
        inParser.require(XmlPullParser.END_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_AUTHOR)
        val nameValid = authorName.isValid()
        val uriValid = authorUri.isValid()
        // An author object is attached only when at least one part is valid. For example, a name
        // with an empty uri gives an author whose urlString is left unset.
        if (nameValid || uriValid) {
            val atomAuthor = AtomEntryAuthor()
            if (nameValid) atomAuthor.name = authorName
            if (uriValid) atomAuthor.urlString = authorUri
            inEntry!!.author = atomAuthor
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseContentAtom(inParser: XmlPullParser, inEntry: CellJournalistItem?) {
        // parseTag is called with TAG_CONTENT, which is the same string as TAG_CONTENT_ATOM used
        // in the dispatch.
        val value = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_CONTENT)
        if (value.isValid())
            inEntry!!.content = value
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseAtomUpdated(inParser: XmlPullParser, inEntry: CellJournalistItem) {
        val value = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_UPDATED)
        if (value != null)
            // Atom dates use the RFC 3339 parser, while RSS pubDate uses RFC 822.
            inEntry.updated = Date.dateWithFormatRFC3339(value)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseAtomPublished(inParser: XmlPullParser, inEntry: CellJournalistItem) {
        val value = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_PUBLISHED)
        if (value != null)
            inEntry.published = Date.dateWithFormatRFC3339(value)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseAtomId(inParser: XmlPullParser, inEntry: CellJournalistItem?) {
        val value = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_ATOM_ID)
        if (value.isValid())
            inEntry!!.identifier = value
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseTagTitleAtom(inParser: XmlPullParser, inEntry: CellJournalistItem) { //parse XML entryTitle tag
        // Any non-null value is stored, even one that isValid might reject; this differs from
        // description and id, which check isValid.
        val value = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_TITLE)
        //if title is present add it to entry
        if (value != null) {
            inEntry.entryTitle = value
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    private fun parseTagTitle(inParser: XmlPullParser, inEntry: CellJournalistItem?) { //parse XML entryTitle tag
        val title = parseTag(inParser, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_TITLE)
        //if title is present add it to entry
        if (title != null) {
            inEntry!!.entryTitle = title
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseLink(inParser: XmlPullParser, inEntry: CellJournalistItem?) {
        // parse the link attributes
        inParser.require(XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LINK)
        // All attributes are read before skipToTagEnd moves the parser, since attributes are only
        // available on the START_TAG.
        val linkHref = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LINKHREF)
        val linkRel = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LINKREL)
        val linkType = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LINKTYPE)
        val linkHeight_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LINK_HEIGHT)
        val linkWidth_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LINK_WIDTH)
        val linkLength_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LINK_LENGTH)

        // A missing size attribute becomes 0. For example, height="480" with no width gives
        // mHeight 480 and mWidth 0.
        val height = if (linkHeight_str.isValid()) Integer.parseInt(linkHeight_str) else 0
        val width = if (linkWidth_str.isValid()) Integer.parseInt(linkWidth_str) else 0
        val length = if (linkLength_str.isValid()) Integer.parseInt(linkLength_str) else 0

        //device can skip end tag safely
        skipToTagEnd(inParser)

        val atomLink = AtomEntryLink()
        atomLink.mHeight = height
        atomLink.mWidth = width
        atomLink.mLength = length
        atomLink.mRel = linkRel
        atomLink.mHref = linkHref
        atomLink.mType = linkType

        // The link is keyed by its type attribute, which may be null. Nothing is stored when the
        // entry or its mediaLinks is null.
        inEntry?.mediaLinks?.put(linkType, atomLink)
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseLocation(inParser: XmlPullParser, inEntry: CellJournalistItem?) {
        // The coordinates are read on the START_TAG, and the element is consumed and its END_TAG
        // required before any parsing. This way the parser position is settled even when no
        // location is set.
        inParser.require(XmlPullParser.START_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LOCATION)
        val lat_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LOCATION_LAT)
        val lng_str = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LOCATION_LNG)
        this.skipToTagEnd(inParser)
        inParser.require(XmlPullParser.END_TAG, AtomFeedConstants.NAMESPACE_DEFAULT, TAG_LOCATION)
        // This uses the same zero rule as the entry attributes: a coordinate of exactly 0.0 leaves
        // the location unset.
        if (lat_str.isValid() && lng_str.isValid()) {
            val lat = java.lang.Double.parseDouble(lat_str)
            val lng = java.lang.Double.parseDouble(lng_str)
            if (lat != 0.0 && lng != 0.0) {
                inEntry?.setLocation(lat, lng)
            }
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseGeoRssPoint(inParser: XmlPullParser, inEntry: CellJournalistItem) {
        // Unlike the other fields, this value is read in the GeoRSS namespace.
        val geoRssPoint = parseTag(inParser, NAMESPACE_GEO_RSS, TAG_GEORSS_POINT)
        if (geoRssPoint != null && geoRssPoint.isValid()) {
            val coordinates = geoRssPoint.splitToArray(",")
            // Only a value that splitToArray breaks into exactly two parts is used; any other
            // count leaves geoRssPoint unset. For example, " 45.5, -73.6" gives 45.5 and -73.6.
            if (coordinates.size == 2) {
                // The trim predicate removes spaces and every control character, not only
                // whitespace.
                val latitude = coordinates[0].trim { it <= ' ' }.toDouble()
                val longitude = coordinates[1].trim { it <= ' ' }.toDouble()
                val geoRss = AtomEntryGeoRssPoint()
                geoRss.mLatitude = latitude
                geoRss.mLongitude = longitude

                inEntry.geoRssPoint = geoRss
            }
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parseMediaContent(inParser: XmlPullParser, entry: CellJournalistItem?, tagName: String, linkType: String) {
        // parse the media element attributes
        inParser.require(XmlPullParser.START_TAG, NAMESPACE_MRSS, tagName)
        val href = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "url")
        val medium = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "medium")
        val linkTypeLocal = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "type")
        val widthStr = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "width")
        val heightStr = inParser.getAttributeValue(AtomFeedConstants.NAMESPACE_DEFAULT, "height")

        // Attributes are captured above before the parser leaves the START_TAG.
        this.skipToTagEnd(inParser)

        var width = 0
        var height = 0
        if (widthStr.isValid()) {
            width = Integer.parseInt(widthStr)
        }
        if (heightStr.isValid()) {
            height = Integer.parseInt(heightStr)
        }

        // the medium attribute overrides the link type passed by the caller
        var linkTypeToUse: String
        // For example, a thumbnail element with medium="image" is stored under "primaryimage"
        // rather than "thumbnail". An unknown or absent medium keeps the caller's key.
        if (TYPE_IMAGE == medium) {
            linkTypeToUse = "primaryimage"
        } else if (TYPE_VIDEO == medium) {
            linkTypeToUse = "video"
        } else {
            linkTypeToUse = linkType
        }

        // Create the Atom Link object and add the link to the media links map for the item
        val atomLink = AtomEntryLink()
        atomLink.mHref = href
        atomLink.mWidth = width
        atomLink.mHeight = height
        // Media elements carry no length here, so it is always 0. The element's own type attribute
        // goes into mType, separate from the map key.
        atomLink.mLength = 0
        atomLink.mType = linkTypeLocal

        entry?.mediaLinks?.put(linkTypeToUse, atomLink)
    }

    /**
     * The when blocks match tag names against these strings. TAG_CONTENT and TAG_CONTENT_ATOM hold
     * the same value, so the branch (RSS or Atom) decides which handler runs.
     */
    companion object {
        private val TAG_FEED = "feed"
        private val TAG_RSS = "rss"
        private val TAG_CHANNEL = "channel"
        private val TAG_ITEM = "item"
        private val TAG_ENTRY = "entry"
        private val TAG_TITLE = "title"
        private val TAG_NAME = "name"
        private val TAG_URI = "uri"
        private val TAG_LINK = "link"
        private val TAG_LINKHREF = "href"
        private val TAG_LINKREL = "rel"
        private val TAG_LINKTYPE = "type"
        private val TAG_LINK_WIDTH = "width"
        private val TAG_LINK_HEIGHT = "height"
        private val TAG_LINK_LENGTH = "length"
        private val TAG_PUB_DATE = "pubDate"
        private val TAG_UPDATED = "updated"
        private val TAG_PUBLISHED = "published"
        private val TAG_ATOM_ID = "id"
        private val TAG_CONTENT = "content"
        private val TAG_CONTENT_ATOM = "content"
        private val TAG_THUMBNAIL = "thumbnail"
        private val TAG_DESCRIPTION = "description"
        private val TAG_AUTHOR = "author"
        private val TAG_POINT = "point"
        /**
         * This is an alias of TAG_POINT. Matching in parseFeed is by name only, and the GeoRSS
         * namespace is passed separately to parseTag.
         */
        private val TAG_GEORSS_POINT = TAG_POINT
        private val TAG_LOCATION = "location"
        private val TAG_LOCATION_LAT = "latitude"
        private val TAG_LOCATION_LNG = "longitude"

        // MRSS TAGS
        private val NAMESPACE_MRSS = "http://search.yahoo.com/mrss/"
        private val TYPE_IMAGE = "image"
        private val TYPE_VIDEO = "video"
        private val NAMESPACE_GEO_RSS = "http://www.georss.org/georss"
    }
}
