/*
 * An AtomEntry that can present itself in the media viewer by taking image, video and thumbnail
 * URLs from its typed media links. It counts as valid unless its JSON description reports no
 * photo. Its clone returns a CellJournalistItem, so copies keep this behaviour.
 */
package com.soltanex.android.location.feeds.model.atom

import com.soltanex.android.location.feeds.media.MediaViewerContent
import com.soltanex.android.location.feeds.media.MediaViewerContentProvider
import com.soltanex.android.utils.extensions.integerValueForKey

class CellJournalistItem : AtomEntry, MediaViewerContentProvider {

    internal constructor() : super()

    internal constructor(inEntry: CellJournalistItem) : super(inEntry)

    override fun clone(): Any {
        return CellJournalistItem(this)
    }

    override fun getMediaViewerContent(): MediaViewerContent {
        return MediaViewerContent().apply {
            imageUrl = getMediaLinkByType("primaryimage")
            videoUrl = getMediaLinkByType("video")
            videoThumbnail = getMediaLinkByType("thumbnail")
            // A video link takes precedence, so an entry with both a "video" link and a primary
            // image is typed VIDEO.
            setType(if (videoUrl != null) {
                MediaViewerContent.EnumType.VIDEO
            } else {
                MediaViewerContent.EnumType.IMAGE
            }, null)
            title = entryTitle
            author = this@CellJournalistItem.author?.name
            date = published
        }
    }

    override val isValid: Boolean
        get() = jsonFromDescription()?.run {
            integerValueForKey(AtomEntry.KEY_HAS_PHOTO) == 1
        } ?: true
}
