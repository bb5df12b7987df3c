package com.soltanex.android.common.social

import com.soltanex.android.location.feeds.media.MediaFeed

/**
 * Base for social feeds; holds the rate-limit flag and the since cursor used for incremental
 * requests.
 */
abstract class SocialFeed : MediaFeed() {

    /// Properties
    var mRateLimited = false
    var sinceId : String? = null

    abstract fun createSocialPosts(inRawPosts: MutableList<*>): MutableList<SocialPost>?

    fun aggregatePosts(inLatestData: List<SocialPost>) {

        /// Fetch a copy of the feed items.
        val feedItems = feedItemsCopy as ArrayList<SocialPost>

        /// Append the new posts to the existing feed's posts.
        feedItems.addAll(inLatestData)

        /// Determine the number of news posts in the feed.
        val itemCount = feedItems.size;

        /// Set the maximum desired number of items.
        val maxFeedItems = 1000;

        /// Calculate how many items must be removed to bring the feed down to the 1000 mark.
        val arrayCullEvery = itemCount - maxFeedItems;

        // Trims from the start down to 1000 items: with 1003 items, the first 3 are removed; at or
        // below 1000 nothing is removed.
        for (i in 0 until arrayCullEvery) {

            /// Calculate the thinning index.
            feedItems.removeAt(0)
        }

        /// Merge the news posts back onto the feed items.
        mFeedItems = ArrayList<Any>(feedItems)
    }

    /// Static Properties
    companion object {

    }
}
