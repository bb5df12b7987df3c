/*
 * Contract for objects that supply the content a media viewer displays.
 */
package com.soltanex.android.location.feeds.media

interface MediaViewerContentProvider {
    fun getMediaViewerContent(): MediaViewerContent
}
