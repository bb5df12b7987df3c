/*
 * Base media feed that keeps its items in one mutable list. feedItems exposes that live list,
 * while feedItemsCopy returns a snapshot.
 */
package com.soltanex.android.location.feeds.media

import com.soltanex.android.location.feeds.Feed

abstract class MediaFeed : Feed() {

    var mFeedItems: MutableList<Any> = mutableListOf()

    val feedItems: List<*>?
        get() = mFeedItems

    val feedItemsCount: Int
        get() = mFeedItems.size

    val feedItemsCopy: List<*>?
        get() {
            return ArrayList(mFeedItems)
        }
}
