/*
 * Holds the namespace URIs, element local names and attribute names used to match Atom, RSS and
 * media feed XML. parseAtoms takes its Atom and GeoRSS namespaces and its entry element names from
 * here.
 */
package com.soltanex.android.location.feeds.media

/**
 *
 * @property NAMESPACE_DEFAULT Namespace seems to be optional. The default namespace is null.
 */
object AtomFeedConstants {
    /**
     * Declared as val rather than const because a const cannot hold null.
     */
    val NAMESPACE_DEFAULT: String? = null
    const val NAMESPACE_ATOM: String = "http://www.w3.org/2005/Atom"
    const val NAMESPACE_YAHOO: String = "http://search.yahoo.com/mrss/"
    const val NAMESPACE_GEORSS: String = "http://www.georss.org/georss"

    const val TAG_FEED: String = "feed"
    const val TAG_RSS: String = "rss"
    const val TAG_CHANNEL: String = "channel"
    const val TAG_ITEM: String = "item"
    const val TAG_ENTRY: String = "entry"
    const val TAG_TITLE: String = "title"
    const val TAG_HREF: String = "href"
    const val TAG_LOCATION: String = "location"
    const val TAG_NAME: String = "name"
    const val TAG_ID: String = "id"
    const val TAG_PUBLISHED: String = "published"
    const val TAG_UPDATED: String = "updated"
    const val TAG_MEDIA_GROUP: String = "group"
    /**
     * TAG_CONTENT has the same value, and so do TAG_DESCRIPTION and TAG_MEDIA_DESCRIPTION. Which
     * element matches depends on the namespace given with the name.
     */
    const val TAG_MEDIA_CONTENT: String = "content"
    const val TAG_MEDIA_THUMBNAIL: String = "thumbnail"
    const val TAG_DESCRIPTION: String = "description"
    const val TAG_MEDIA_DESCRIPTION: String = "description"
    const val TAG_PUB_DATE: String = "pubDate"
    const val TAG_LINK: String = "link"
    const val TAG_AUTHOR: String = "author"
    const val TAG_URI: String = "uri"
    const val TAG_CONTENT: String = "content"
    const val TAG_GEORSS_POINT: String = "point"

    /**
     * These are attribute local names, read from an element's attributes rather than matched as
     * child elements.
     */
    const val ATTR_WIDTH: String = "width"
    const val ATTR_HEIGHT: String = "height"
    const val ATTR_URL: String = "url"
    const val ATTR_REL: String = "rel"
    /**
     * Same string as TAG_HREF, but one names an element and the other an attribute.
     */
    const val ATTR_HREF: String = "href"
    const val ATTR_MEDIUM: String = "medium"
    const val ATTR_LENGTH: String = "length"
    const val ATTR_TYPE: String = "type"
    const val ATTR_LATITUDE: String = "latitude"
    const val ATTR_LONGITUDE: String = "longitude"
    const val ATTR_ALTITUDE: String = "altitude"
    const val ATTR_AVGRATING: String = "avgrating"

    const val MEDIUM_IMAGE: String = "image"
    const val MEDIUM_VIDEO: String = "video"
}
