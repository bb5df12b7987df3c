/*
 * Receives the closing text of an Atom element through an android.sax end-text callback and copies
 * it, trimmed, onto the shared AtomEntry given at construction, with mode fixing which field each
 * listener instance fills. Plain text fields are overwritten outright, author fields only update
 * an author the entry already holds, and coordinate text is parsed into a fresh
 * AtomEntryGeoRssPoint.
 */
package app.feed

import android.sax.EndTextElementListener

import com.soltanex.android.location.feeds.model.atom.AtomEntry
import com.soltanex.android.location.feeds.model.atom.AtomEntryAuthor
import com.soltanex.android.location.feeds.model.atom.AtomEntryGeoRssPoint
import com.soltanex.android.utils.extensions.splitToArray

/**
 * Stores the trimmed text of an Atom element in [entry]; [mode] selects the target field.
 * Modes 0-6 and 7-12 fill the same fields; the second group splits geo points with splitToArray.
 */
class EndEntryListener(
    private val entry: AtomEntry,
    private val mode: Int
) : EndTextElementListener {


    /**
     * Called once per matching element. body must be non-null, because every branch dereferences
     * it with !! and would throw NullPointerException. Repeated elements overwrite the same field,
     * so the last one wins.
     */
    override fun end(body: String?) {
        when (mode) {
            0 -> {
                // The trim predicate drops leading and trailing characters whose code is at or
                // below a space, so control characters go as well as whitespace.
                entry.content = body!!.trim { it <= ' ' }
            }
            1 -> {
                val lineSeparator = body!!.trim { it <= ' ' }
                // Dropping trailing empties lets a stray comma through: "12.5,-3.25," splits into
                // three parts, loses the empty last one and still counts as two.
                val arr = lineSeparator.split(",".toRegex()).dropLastWhile { it.isEmpty() }
                // "latitude,longitude"
                if (arr.size == 2) {
                    val latitude = arr[0].trim { it <= ' ' }.toDouble()
                    val longitude = arr[1].trim { it <= ' ' }.toDouble()
                    val p = AtomEntryGeoRssPoint()
                    p.mLatitude = latitude
                    p.mLongitude = longitude
                    entry.geoRssPoint = p
                }
            }
            2 -> {
                entry.entryTitle = body!!.trim { it <= ' ' }
            }
            3 -> {
                entry.identifier = body!!.trim { it <= ' ' }
            }
            4 -> {
                // If the entry has no author yet, the trimmed text is discarded.
                val author: AtomEntryAuthor? = entry.author
                if (author != null) {
                    author.name = body!!.trim { it <= ' ' }
                }
            }
            5 -> {
                val author: AtomEntryAuthor? = entry.author
                if (author != null) {
                    author.urlString = body!!.trim { it <= ' ' }
                }
            }
            6 -> {
                entry.description = body!!.trim { it <= ' ' }
            }
            7 -> {
                entry.content = body!!.trim { it <= ' ' }
            }
            8 -> {
                val lineSeparator = body!!.trim { it <= ' ' }
                val arr = lineSeparator.splitToArray(",")
                // "latitude,longitude"
                if (arr.size == 2) {
                    val latitude = arr[0].trim { it <= ' ' }.toDouble()
                    val longitude = arr[1].trim { it <= ' ' }.toDouble()
                    val p = AtomEntryGeoRssPoint()
                    p.mLatitude = latitude
                    p.mLongitude = longitude
                    entry.geoRssPoint = p
                }
            }
            9 -> {
                entry.entryTitle = body!!.trim { it <= ' ' }
            }
            10 -> {
                entry.identifier = body!!.trim { it <= ' ' }
            }
            11 -> {
                val author: AtomEntryAuthor? = entry.author
                if (author != null) {
                    author.name = body!!.trim { it <= ' ' }
                }
            }
            12 -> {
                val author: AtomEntryAuthor? = entry.author
                if (author != null) {
                    author.urlString = body!!.trim { it <= ' ' }
                }
            }
            else -> {
                // Any mode outside 0 to 12, negative ones included, lands here and sets
                // description.
                entry.description = body!!.trim { it <= ' ' }
            }
        }
    }

}
