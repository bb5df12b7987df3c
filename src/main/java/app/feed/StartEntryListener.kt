/*
 * Reads the attributes of an Atom start tag through an android.sax start-element callback and
 * writes them onto the shared AtomEntry given at construction. Rating and position modes parse
 * numeric attributes, default the missing ones, and hand all three coordinates to setPosition
 * together. Link modes build an AtomEntryLink from the tag's attributes and file it in the entry's
 * mediaLinks under its type.
 */
package app.feed

import android.sax.StartElementListener

import com.soltanex.android.location.TileHelper
import com.soltanex.android.location.feeds.model.atom.AtomEntry
import com.soltanex.android.location.feeds.model.atom.AtomEntryLink

import org.xml.sax.Attributes

/**
 * Reads the attributes of an Atom element into [entry].
 * Modes 0 and 2 read rating and position; mode 1 and the rest read a media link.
 */
class StartEntryListener(
    private val entry: AtomEntry,
    private val mode: Int
) : StartElementListener {


    /**
     * attributes must be non-null, since each branch begins with !!.
     */
    override fun start(attributes: Attributes?) {
        when (mode) {
            0 -> {
                // A missing avgrating gives 0, but an empty or non-numeric value reaches toInt and
                // throws NumberFormatException, because the elvis operator only catches null.
                entry.avgRating =
                    attributes!!.getValue("avgrating")?.toInt() ?: 0

                // missing or empty coordinates fall back to the invalid marker
                val latitudeStr = attributes.getValue("latitude")
                // Each coordinate defaults on its own: latitude="12.5" with no longitude yields
                // setPosition(12.5, INVALID_COORD, ...), and altitude is handled the same way.
                val latitude =
                    if (latitudeStr != null && latitudeStr != "") latitudeStr.toDouble() else TileHelper.INVALID_COORD
                val longitudeStr = attributes.getValue("longitude")
                val longitude =
                    if (longitudeStr != null && longitudeStr != "") longitudeStr.toDouble() else TileHelper.INVALID_COORD
                val altitudStr = attributes.getValue("altitude")
                val altitud =
                    if (altitudStr != null && altitudStr != "") altitudStr.toDouble() else TileHelper.INVALID_COORD

                // All three values are resolved before this single call, so a parse error in any
                // coordinate stops the method before the entry's position is touched.
                entry.setPosition(latitude, longitude, altitud)
            }
            1 -> {

                val linkRel: String? = attributes!!.getValue("rel")
                val linkType = attributes.getValue("type")
                val linkHref: String? = attributes.getValue("href")

                val linkHeightStr = attributes.getValue("height")
                // Null and empty both become 0 here: height="" gives 0 and height="240" gives 240.
                // Text that is not an integer still throws.
                val linkHeight = (if (linkHeightStr.isNullOrEmpty()) null else linkHeightStr)?.toInt() ?: 0

                val linkWidthStr = attributes.getValue("width")
                val linkWidth = (if (linkWidthStr.isNullOrEmpty()) null else linkWidthStr)?.toInt() ?: 0

                val linkLengthStr = attributes.getValue("length")
                val linkLength = (if (linkLengthStr.isNullOrEmpty()) null else linkLengthStr)?.toInt() ?: 0

                // rel, href and type are copied as read, so any of them is null when its attribute
                // is absent.
                val link = AtomEntryLink().apply {
                    mHeight = linkHeight
                    mWidth = linkWidth
                    mLength = linkLength
                    mRel = linkRel
                    mHref = linkHref
                    mType = linkType
                }

                // The key is the type attribute, which may be null. If mediaLinks is null, the
                // safe call skips the put and the link is not kept.
                entry.mediaLinks?.put(linkType, link)
            }
            2 -> {
                entry.avgRating =
                    attributes!!.getValue("avgrating")?.toInt() ?: 0

                // missing or empty coordinates fall back to the invalid marker
                val latitudeStr = attributes.getValue("latitude")
                val latitude =
                    if (latitudeStr != null && latitudeStr != "") latitudeStr.toDouble() else TileHelper.INVALID_COORD
                val longitudeStr = attributes.getValue("longitude")
                val longitude =
                    if (longitudeStr != null && longitudeStr != "") longitudeStr.toDouble() else TileHelper.INVALID_COORD
                val altitudStr = attributes.getValue("altitude")
                val altitud =
                    if (altitudStr != null && altitudStr != "") altitudStr.toDouble() else TileHelper.INVALID_COORD

                entry.setPosition(latitude, longitude, altitud)
            }
            else -> {
                val linkRel = attributes!!.getValue("rel")
                val linkType = attributes.getValue("type")
                val linkHref = attributes.getValue("href")

                val linkHeightStr = attributes.getValue("height")
                val linkHeight = (if (linkHeightStr.isNullOrEmpty()) null else linkHeightStr)?.toInt() ?: 0

                val linkWidthStr = attributes.getValue("width")
                val linkWidth = (if (linkWidthStr.isNullOrEmpty()) null else linkWidthStr)?.toInt() ?: 0

                val linkLengthStr = attributes.getValue("length")
                val linkLength = (if (linkLengthStr.isNullOrEmpty()) null else linkLengthStr)?.toInt() ?: 0

                val link = AtomEntryLink().apply {
                    mHeight = linkHeight
                    mWidth = linkWidth
                    mLength = linkLength
                    mRel = linkRel
                    mHref = linkHref
                    mType = linkType
                }

                entry.mediaLinks?.put(linkType, link)
            }
        }
    }

}
