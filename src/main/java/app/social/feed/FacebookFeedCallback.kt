/*
 * Graph request callback that copies the response's data array into a list of JSON objects and
 * hands them to the feed for parsing. It then sets the feed status to DONE, or to FAILED on a JSON
 * or null error.
 */
package app.social.feed

import com.soltanex.android.common.social.FacebookFeed
import com.soltanex.android.location.feeds.Feed
import com.facebook.GraphRequest
import com.facebook.GraphResponse
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class FacebookFeedCallback(val feed: FacebookFeed) : GraphRequest.Callback {
    override fun onCompleted(response: GraphResponse) {
        val root = response.jsonObject

        try {
            // A null response body makes the !! throw, which is caught below and marks the feed
            // FAILED.
            val data: JSONArray? = root!!.optJSONArray("data")
            val items: ArrayList<JSONObject> = ArrayList<JSONObject>()

            // An absent or empty data array skips parsing but still ends in DONE.
            if (data != null && data.length() > 0) {
                for (i in 0..data.length() - 1) {
                    // A non-object entry throws JSONException before any item is parsed, so the
                    // whole batch is dropped.
                    items.add(data.getJSONObject(i))
                }

                this.feed.parseObject(items, null)
            }

            this.feed.mStatus = Feed.EnumFeedStatus.DONE
        }catch(e: JSONException) {
            this.feed.mStatus = Feed.EnumFeedStatus.FAILED
        }catch(e2: NullPointerException) {
            this.feed.mStatus = Feed.EnumFeedStatus.FAILED
        }
    }
}
