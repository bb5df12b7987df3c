package com.soltanex.android.location.feeds.model.rss

import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.media.MediaViewerContent
import com.soltanex.android.location.feeds.media.MediaViewerContentProvider
import com.soltanex.android.utils.extensions.arrayForKey
import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.extensions.objectForKey
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.extensions.zeroIfNull
import com.soltanex.android.utils.helpers.DateHelper
import com.soltanex.android.utils.helpers.StringHelper
import com.google.gson.JsonObject
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Implements an RSS feed item; i.e. a record in the RSS contained within an RSS feed.
 */
class RssItem: MediaViewerContentProvider {

    var mDate: Date? = null
    var mTitle: String? = null
    var mDescription: String? = null
    var mLink: String? = null
    var mGuid: String? = null
    var mEnclosure: RssItemEnclosure? = null
    var mMediaTitle: String? = null
    var mMediaText: String? = null
    var mMediaDesciption: String? = null
    var mMediaContent: MutableList<RssMediaContent>? = null
    var mMediaThumbnails: MutableList<RssMediaThumbnail>? = null
    var mAnimation: RssItemAnimation? = null
    var mJson: JsonObject? = null

    /**
     * Returns a clone of the current RSS item.
     */
    fun clone(): RssItem {
        val clone = RssItem()
        // mDate, the strings and mJson are shared with the original rather than copied, while the
        // enclosure, media lists and animation get their own copies.
        clone.mDate = this.mDate
        clone.mTitle = this.mTitle
        clone.mDescription = this.mDescription
        clone.mLink = this.mLink
        clone.mGuid = this.mGuid
        clone.mEnclosure = this.mEnclosure?.clone()
        clone.mMediaTitle = this.mMediaTitle
        clone.mMediaText = this.mMediaText
        clone.mMediaDesciption = this.mMediaDesciption

        // A null list stays null in the clone, so the clone keeps the "never parsed" state and
        // does not gain an empty list.
        this.mMediaContent?.let { currContentList ->
            clone.mMediaContent = ArrayList<RssMediaContent>()
            currContentList.forEach { currContent ->
                clone.mMediaContent?.add(currContent.clone())
            }
        }

        this.mMediaThumbnails?.let { currThumbnailList ->
            clone.mMediaThumbnails = ArrayList<RssMediaThumbnail>()
            currThumbnailList.forEach { currThumbnail ->
                clone.mMediaThumbnails?.add(currThumbnail.clone())
            }
        }

        clone.mAnimation = this.mAnimation?.clone()
        return clone
    }

    /**
     * Returns the content item with the specified MIME type or null if no such item exists.
     * If more than one match is found, we return the item with the width that is closest to the
     * provided inSize.
     *
     * @param inType is the MIME type to match.
     * @param inSize is the size to match.
     */
    fun getContentWithTypeAndSize(inType: String, inSize: RssMediaSize): RssMediaContent? {
        var result: RssMediaContent? = null

        // The first type match is kept until a later one is strictly closer in width, so on a tie
        // the earlier item in the list wins.
        mMediaContent.orEmpty().forEach { currContent ->
            if (currContent.mType != null && currContent.mType == inType) {
                // We have a type match.  What about size?
                result?.also {
                    // We already have an item with a matching MIME type.  Is this one better?
                    val resultPixelDelta = Math.abs(inSize.mWidth - it.mSize.mWidth)
                    // Only width is compared; with inSize 360 wide, widths 320 and 400 are both 40
                    // away and the first of them is kept.
                    val currPixelDelta = Math.abs(inSize.mWidth - currContent.mSize.mWidth)
                    if (currPixelDelta < resultPixelDelta) {
                        // This item is better.
                        result = currContent
                    }
                }

                // at this point, if result is null, we use the current content.
                if (result == null) {
                    // This is the first type match; use this item.
                    result = currContent
                }
            }
        }

        return result
    }

    /**
     * Returns the last content item for which a medium of 'video' has been defined or null if no
     * such item exists.
     */
    fun getFirstContentWithMediumVideo(): RssMediaContent? {
        val videoMediaFilter = "video"
        var result: RssMediaContent? = null

        // Every match overwrites result, so despite the method name this returns the last item
        // whose medium is "video".
        mMediaContent.orEmpty().forEach { currContent ->
            if (currContent.mMedium != null && currContent.mMedium == videoMediaFilter) {
                // We have a match.
                result = currContent
            }
        }

        return result
    }

    /**
     * Returns the details for the content item that most closely matches the default video size
     * present in a cell.
     */
    override fun getMediaViewerContent(): MediaViewerContent {
        // The cell is treated as 360x360; only its width of 360 affects which item is chosen.
        val cellSize = RssMediaSize(360.0f, 360.0f)

        // Ideally we get back mp4 video.
        var videoContent = getContentWithTypeAndSize("video/mp4", cellSize)

        if (videoContent == null) {
            // Each fallback runs only if every earlier type found nothing, so an mp4 item always
            // beats an HLS one whatever their widths.
            videoContent = getContentWithTypeAndSize("video/mp4-h264bp-aac", cellSize)
        }

        if (videoContent == null) {
            videoContent = getContentWithTypeAndSize("application/x-mpegURL", cellSize)
        }

        if (videoContent == null) {
            videoContent = getFirstContentWithMediumVideo()
        }

        // Without any video content, videoUrl stays null and the type is left unset, but the image
        // and title are still filled in.
        val result = MediaViewerContent()
        result.videoUrl = videoContent?.mUrl
        // The image is the thumbnail closest to the cell size.
        result.imageUrl = getThumbnailUrlForSize(cellSize)
        result.title = mTitle
        videoContent?.also {
            result.setType(MediaViewerContent.EnumType.VIDEO, it.mType)
        }
        return result
    }

    /**
     * Returns the thumbnail at [inIndex].
     */
    fun getThumbnailAtIndex(inIndex: Int): RssMediaThumbnail? {
        // A null thumbnail list counts as size 0, so any index returns null; a negative index is
        // not checked here.
        return if (inIndex >= mMediaThumbnails?.size.zeroIfNull()) {
            null
        } else {
            mMediaThumbnails?.get(inIndex)
        }
    }

    /**
     * Returns the URL of the thumbnail image that most closely matches the provided [inSize].
     */
    fun getThumbnailUrlForSize(inSize: RssMediaSize): String? {
        var result: RssMediaThumbnail? = null

        // Ties keep the earlier thumbnail; a null or empty list yields a null URL.
        mMediaThumbnails?.forEach { currThumbnail ->
            result?.also {
                val resultPixelDelta = Math.abs(it.mSize.mWidth - inSize.mWidth)
                val currPixelDelta = Math.abs(currThumbnail.mSize.mWidth - inSize.mWidth)
                if (currPixelDelta < resultPixelDelta) {
                    // This item is better.
                    result = currThumbnail
                }
            }

            if (result == null) {
                // We have nothing, so let's just use this one.
                result = currThumbnail
            }
        }

        return result?.mUrl
    }

    /**
     * Returns the [RssMediaContent] that most closely matches [inSize].  The fallback order is:
     *  1. mp4
     *  2. m3u8
     *  3. all others
     */
    fun getVideoContent(inSize: RssMediaSize?): RssMediaContent? {
        // If we get null, 360x360 is just as good as anything else.
        val size = inSize ?: RssMediaSize(360.0f, 360.0f)

        // Unlike getMediaViewerContent, this skips the "video/mp4-h264bp-aac" type.
        var videoContent: RssMediaContent? = getContentWithTypeAndSize("video/mp4", size)
        if (videoContent == null) {
            videoContent = getContentWithTypeAndSize("application/x-mpegURL", size)
        }

        if (videoContent == null) {
            videoContent = getFirstContentWithMediumVideo()
        }

        return videoContent
    }

    /**
     * Always returns true.
     */
    val isValid: Boolean
        get() {
            return true
        }

    /**
     * Returns the JSON that was used to initialized the RSS item.
     */
    fun json(): JsonObject? {
        return mJson
    }

    fun setJson(inJson: JsonObject) {
        mJson = inJson
    }

    companion object {
        // region Constant Methods
        /**
         * Adds any thumbnail image objects contained within [inJson] and adds them to [inItem].
         */
        fun addThumbnails(inJson: JsonObject?, inItem: RssItem) {
            inJson?.let { property_bag ->
                val thumbArray = property_bag.arrayForKey("media:thumbnail")
                val newThumbs = RssMediaThumbnail.fromJson(thumbArray)
                // This add does nothing when mMediaThumbnails is null; fromJson sets it to an
                // empty list before calling here.
                inItem.mMediaThumbnails?.addAll(newThumbs)

                // The key may hold either an array or a single object, so both shapes are tried
                // and any results are appended.
                val metaThumb = RssMediaThumbnail.fromJson(property_bag.objectForKey("media:thumbnail"))
                metaThumb?.let {
                    inItem.mMediaThumbnails?.add(it)
                }
            }
        }

        /**
         * Returns an RSS item initialized using the [inJson] data or null if it was not possible to
         * convert the data into an RSS item.
         */
        fun fromJson(inJson: JsonObject?): RssItem? {
            var result: RssItem? = null
            inJson?.let { json ->
                val item = RssItem()
                // Empty lists are set up first so that the single-object fallbacks and
                // addThumbnails below have somewhere to add.
                item.mMediaContent = ArrayList<RssMediaContent>()
                item.mMediaThumbnails = ArrayList<RssMediaThumbnail>()
                item.mJson = json

                item.mGuid = json.stringForKey("guid")

                val animationJson = json.objectForKey("animation")
                item.mAnimation = animationJson?.let {
                    return@let RssItemAnimation.fromJson(it)
                }

                var description = json.stringForKey("description")

                // The lowercase key is preferred; the capitalized one is read only when the
                // lowercase one is absent.
                if (description == null) {
                    description = json.stringForKey("Description")
                }

                description?.let { desc ->
                    var giantFatString = StringHelper.htmlFormatted(desc).toString()
                    // The self-closing pass runs first; otherwise the opening-tag pattern would
                    // match the same text and leave the "/>" forms to the non-greedy scan.
                    giantFatString = giantFatString.replace(
                        Regex("<(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span).*?/>"),
                        " "
                    ) // remove self-closing html elements
                    giantFatString = giantFatString.replace(
                        Regex("<(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span).*?>"),
                        " "
                    ) // remove opening html elements
                    giantFatString = giantFatString.replace(
                        Regex("</(img|input|br|hr|link|base|basefont|frame|iframe|meta|area|col|param|div|span)>"),
                        " "
                    ) // remove closing html elements
                    giantFatString = giantFatString.replace('\n', ' ') // remove newlines
                    giantFatString = giantFatString.replace('\u00A0', ' ') // remove char 160 (non-breaking space)
                    giantFatString = giantFatString.replace('\uFFFC', ' ') // remove the neato 'object' character
                    // A single pass turns each pair of spaces into one, so a run of four becomes
                    // two and a run of three becomes two.
                    giantFatString = giantFatString.replace(Regex("  "), " ") // remove any double spaces

                    // Trimming every char up to ' ' also strips tabs and other control characters
                    // from both ends.
                    giantFatString = giantFatString.trim { it <= ' ' } // remove/trim any leading or following whitespace
                    item.mDescription = giantFatString
                }

                val enclosureJson = json.objectForKey("enclosure")
                item.mEnclosure = enclosureJson?.let {
                    return@let RssItemEnclosure.fromJson(it)
                }

                // Dates are better formed as Date objects.
                var pubDateStr = json.stringForKey("pubDate")

                if (pubDateStr != null && pubDateStr.isValid()) {
                    val calDate: Calendar? = DateHelper.parseRFC822Date(pubDateStr)
                    // The date is kept only when the parser returns a GregorianCalendar; any other
                    // result leaves mDate null.
                    if (calDate is GregorianCalendar) {
                        item.mDate = Date(calDate)
                    }
                }

                item.mTitle = json.stringForKey("title")

                if (item.mTitle == null) {
                    item.mTitle = json.stringForKey("Title")
                }

                item.mLink = json.stringForKey("link")

                // Some feeds give link as an object, and then its "href" attribute is used.
                if (item.mLink == null) {
                    json.objectForKey("link")?.also { link_json ->
                        item.mLink = link_json.stringForKey("href")
                    }
                }

                var mediaContentObject: JsonObject? = json.objectForKey("media:group")
                if (mediaContentObject == null) {
                    // Without a media group, the media content is looked up on the item itself.
                    mediaContentObject = json
                }

                val mediaContentArray = mediaContentObject.arrayForKey("media:content")

                // An empty array counts as missing, so the single-object form is tried next.
                if (mediaContentArray != null && mediaContentArray.size() > 0) {
                    item.mMediaContent = RssMediaContent.fromJson(mediaContentArray).toMutableList()
                } else {
                    val mediaContentJson = mediaContentObject.objectForKey("media:content")
                    val mediaContent = RssMediaContent.fromJson(mediaContentJson)
                    mediaContent?.let {
                        item.mMediaContent?.add(it)
                    }
                }

                // Thumbnails may be found on the item itself and within its snapshots.
                val snapshots = json.objectForKey("snapshots")
                // Item-level thumbnails are appended before those from snapshots, which decides
                // tie-breaks in getThumbnailUrlForSize.
                addThumbnails(json, item)
                addThumbnails(snapshots, item)
                result = item
            }
            return result
        }
        // endregion
    }
}
