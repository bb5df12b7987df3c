/*
 * Holds the fields of one Atom feed entry. The copy constructor gives the new entry its own
 * author, GeoRSS point and link map, and shares the remaining values. reset restores defaults with
 * an empty author and an empty link map rather than null. Subclasses override clone and isValid.
 */
package com.soltanex.android.location.feeds.model.atom

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.extras.LatLng
import com.soltanex.android.location.TileHelper
import com.soltanex.android.utils.extensions.isNullOrEmpty
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import com.google.gson.JsonObject

open class AtomEntry {

    var location: LatLng? = null

    /**
     * Starts at TileHelper.INVALID_COORD, so the altitude reads as unknown until setPosition
     * stores one.
     */
    var mAltitude = TileHelper.INVALID_COORD

    var avgRating = 0

    var identifier: String? = null

    var entryTitle: String? = null

    var published: Date? = null

    var updated: Date? = null

    var content: String? = null

    var description: String? = null

    var link: String? = null

    var geoRssPoint: AtomEntryGeoRssPoint? = null

    var author: AtomEntryAuthor? = null

    /**
     * Keyed by link type, as getMediaLinkByType reads it.
     */
    var mediaLinks: MutableMap<String, AtomEntryLink>? = null

    constructor() {
        reset()
    }

    constructor(inEntry: AtomEntry) {
        this.location = inEntry.location
        this.mAltitude = inEntry.mAltitude
        this.avgRating = inEntry.avgRating
        this.identifier = inEntry.identifier
        this.entryTitle = inEntry.entryTitle
        this.published = inEntry.published
        this.updated = inEntry.updated
        this.content = inEntry.content
        this.description = inEntry.description
        this.link = inEntry.link
        // New holder objects keep later edits to the copy's point, author or link map from
        // reaching the original, but the map copy is shallow, so the AtomEntryLink values are
        // shared.
        this.geoRssPoint = inEntry.geoRssPoint?.let { AtomEntryGeoRssPoint(it) }
        this.author = inEntry.author?.let { AtomEntryAuthor(it) }
        this.mediaLinks = inEntry.mediaLinks?.let { HashMap(it) }
    }

    open fun clone(): Any = AtomEntry(this)

    /**
     * Returns the href stored under inType, or null for an empty type, a missing map or a missing
     * entry.
     */
    fun getMediaLinkByType(inType: String): String? {
        if (inType.isNullOrEmpty()) {
            return null
        }

        return mediaLinks?.get(inType)?.mHref
    }

    /**
     * A value of exactly 0.0 on either axis counts as having no location, so (0.0, 12.5) returns
     * false.
     */
    fun hasLocation(): Boolean {
        return location?.run { latitude != 0.0 && longitude != 0.0 } ?: false
    }

    open val isValid: Boolean
        get() = true

    /**
     * Reads the description as a JSON object, and gives null when there is no description.
     */
    fun jsonFromDescription(): JsonObject? {
        return description?.toJsonObjectNullable()
    }

    fun reset() {
        this.location = null
        this.mAltitude = TileHelper.INVALID_COORD
        this.avgRating = 0
        this.identifier = null
        this.entryTitle = null
        this.published = null
        this.updated = null
        this.content = null
        this.description = null
        this.geoRssPoint = null
        this.author = AtomEntryAuthor()
        this.mediaLinks = HashMap()
    }

    /**
     * The call is ignored when either value is 0.0, and any earlier location stays in place, which
     * matches the check in hasLocation.
     */
    fun setLocation(inLatitude: Double, inLongitude: Double) {
        if (inLatitude != 0.0 && inLongitude != 0.0) {
            location = LatLng(inLatitude, inLongitude)
        }
    }

    /**
     * The altitude is always stored. The location changes only when both coordinates differ from
     * INVALID_COORD, so unlike setLocation a 0.0 latitude is accepted.
     */
    fun setPosition(inLatitude: Double, inLongitude: Double, inAltitude: Double) {
        this.mAltitude = inAltitude
        if (inLatitude != TileHelper.INVALID_COORD && inLongitude != TileHelper.INVALID_COORD) {
            location = LatLng(inLatitude, inLongitude)
        }
    }

    companion object {
        /**
         * Key that CellJournalistItem.isValid reads from the description JSON.
         */
        const val KEY_HAS_PHOTO = "hasPhoto"
    }
}
