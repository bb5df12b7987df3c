package com.soltanex.android.common.social

import com.soltanex.android.utils.extensions.isValid
import com.soltanex.android.utils.helpers.DateHelper
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.json.JSONObject

/**
 * Parses one Graph post object; optString yields "" for missing string fields, so most properties
 * end up empty rather than null.
 */
class FacebookPost(inPost: JSONObject) : SocialPost(inPost) {

    /// Properties
    var profileName: String? = null
        private set
    var profileId: String? = null
        private set
    var iconUrl: String?
        private set
    var objectId: String?
        private set
    var identifier: String?
        private set
    var linkUrl: String? = null
        private set
    var avatarUrl: String?
        private set
    var pictureUrl: String?
        private set
    var hiResPictureUrl: String?
        private set
    var title: String?
        private set
    var dateCreated: Date? = null
        private set
    var text: String?
        private set
    var story: String?
        private set
    var numLikes: Int = 0
        private set
    var liked: Boolean = false
        private set

    init {

        /// Set the user data.
        val fromObject = inPost.optJSONObject("from")

        // Without a "from" object, both profile fields stay null.
        if (fromObject != null) {
            profileName = fromObject.optString("name")
            profileId = fromObject.optString("id")
        }

        /// Set the remaining data.
        iconUrl = inPost.optString("icon")
        objectId = inPost.optString("object_id")
        identifier = inPost.optString("id")

        /// Fetch the first action.
        val actions = inPost.optJSONArray("actions")
        if (actions != null) {
            // Only the first action's link is kept.
            val link = actions.optJSONObject(0)
            if (link != null) {
                linkUrl = link.optString("link")
            }
        }

        /// Create the avatar url.
        avatarUrl = "https://graph.facebook.com/%s/picture".format(profileId)

        /// Fetch the picture URLs.
        pictureUrl = inPost.optString("picture")

        /// Create the high-resolution picture URL based on the object ID.
        hiResPictureUrl = if (objectId.isValid()) "https://graph.facebook.com/%s/picture".format(objectId) else ""

        /// Fetch the title.
        title = inPost.optString("name")

        /// Fetch the date created.
        val dateCreatedString = inPost.optString("created_time")

        // optString never returns null, so the parse always runs, including on an empty string.
        if (dateCreatedString != null) {
            dateCreated = DateHelper.parseDateFromFormat(dateCreatedString, 0, dateFormat)
        }

        /// Fetch the text.
        text = inPost.optString("message")

        // optString never returns null, so the caption lookup never runs, and its result would be
        // discarded anyway.
        if (text == null) {
            inPost.optString("caption")
        }

        /// Fetch the story!
        story = inPost.optString("story")

        /// Fetch the currently logged-in Facebook user's ID.
        val currentUserId = FacebookAuthenticator.userId

        /// Fetch the list of likes.
        val likesObject = inPost.optJSONObject("likes")

        if (likesObject != null) {
            val likesArray = likesObject.optJSONArray("data")

            if (likesArray != null) {

                /// Set the number of likes based off the size of the likes array.
                numLikes = likesArray.length()

                /// Force liked to false, we'll reassign as necessary.
                liked = false

                /// Process the array of likes, check for the current user's ID so we can determine if his like is present.
                for (i in 0 until numLikes) {
                    val like = likesArray.optJSONObject(i)

                    if (like != null) {

                        val userIdentifier = like.optString("id")

                        // Likes are matched against the authenticator's cached user ID; while that
                        // is null, no like can match.
                        if (userIdentifier == currentUserId)
                        {
                            /// Set liked to true!
                            liked = true

                            /// Break from the process loop.
                            break
                        }
                    }
                }

            }
        }
    }

    companion object {

        /**
         * Parses Graph timestamps such as "2015-03-01T12:00:00+0000" in the US locale.
         */
        private val dateFormat = SimpleDateFormat("yyyy'-'MM'-'dd'T'HH':'mm':'ssZZZZ", Locale.US)
    }
}
