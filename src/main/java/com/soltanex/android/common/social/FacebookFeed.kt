package com.soltanex.android.common.social

import android.os.Bundle
import app.social.feed.FacebookFeedCallback
import com.soltanex.android.common.events.EventFacebookFeedUpdated
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.Feed
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import java.util.ArrayList
import java.util.HashMap
import org.json.JSONObject

/**
 * Feed of a wall's posts fetched through the Graph API with the current Facebook token.
 */
class FacebookFeed : SocialFeed() {

    /// The user's wall's ID.
    private var wallId: String? = null
    
    override fun requestParameters(): HashMap<String, String>? {

        /// Todo: Add parameter generation.
        return null
    }

    /**
     * Every raw entry must be a JSONObject or the cast throws; output keeps the input order.
     */
    override fun createSocialPosts(inRawPosts: MutableList<*>): MutableList<SocialPost> {

        /// Create a mutable list of social posts.
        val result = ArrayList<SocialPost>(inRawPosts.size)

        /// Process each raw JSON object and create facebook posts.
        for (rawPost in inRawPosts) {
            result.add(FacebookPost(rawPost as JSONObject))
        }

        return result
    }

    /**
     * Appends the parsed posts to the existing items, stamps the update time, then posts the
     * update event.
     */
    override fun parseObject(inData: Any?, inError: String?) {

        /// Process the posts data.
        aggregatePosts(createSocialPosts(inData as ArrayList<JSONObject>))

        /// Set the last updated time.
        mLastUpdated = Date.now()

        /// Spread the news!
        EventFacebookFeedUpdated.postEvent(this)
    }

    override fun refresh(inForceRefresh: Boolean) {

        // Without a token the refresh is deferred: an observer is added that retries on the next
        // authenticator change, and a new one is added on every unauthorised call.
        if (!FacebookAuthenticator.isAuthorized) {
            FacebookAuthenticator.addObserver { _, _ -> refresh(false) }
            return
        }

        /// Guard against refreshing while a current refresh is taking place.
        if (mStatus == Feed.EnumFeedStatus.LOADING) {
            // A refresh already in flight wins; this call is dropped rather than queued.
            return
        }

        /// Check if the feed should be refreshing, and if possible currently refreshing.
        if (!inForceRefresh && !shouldUpdate()) {
            return
        }

        /// Mark the feed as updating.
        mStatus = Feed.EnumFeedStatus.LOADING

        /// Create the feed callback handler.
        val feedCallback = FacebookFeedCallback(this)

        /// Fetch the request url.
        val url = requestUrlString()

        // With no wall ID set, no request is sent and the feed is marked FAILED, so a later refresh
        // can start.
        if (url != null) {

            /// Fetch the user's current access token!
            val accessToken = FacebookAuthenticator.accessToken

            /// Create a Facebook request to fetch the user's posts.
            val parameters = Bundle()

            parameters.putString("fields", requestedFields)

            // When sinceId is set, it is sent as "since" so only newer posts are requested.
            if (sinceId != null) {
                parameters.putString("since", sinceId)
            }

            val request = GraphRequest(accessToken, url, parameters, HttpMethod.GET, feedCallback)

            /// Executed the request!
            request.executeAsync()
        } else {
            mStatus = Feed.EnumFeedStatus.FAILED
        }
    }

    override fun requestUrlString(): String? {
        // Builds "<wallId>/posts", relative to the Graph API root, e.g. "12345/posts".
        return if (wallId == null)
            null
        else
            "%s/posts".format(wallId)
    }

    fun setWallId(inWallId: String) {
        wallId = inWallId
    }

    /// Static Properties
    companion object {
        /**
         * Comma-separated Graph field list sent with every feed request.
         */
        private val requestedFields = "id,from,name,message,caption,picture,icon,object_id,actions,created_time,story,likes"
    }

}
