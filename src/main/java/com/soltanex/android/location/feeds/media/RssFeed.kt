/*
 * Turns a downloaded RSS document into RssItem objects. The MediaFeed base fetches the URL given
 * at construction, with no extra request parameters, and passes the raw bytes to parseObject.
 * parseObject converts the XML to JSON and walks rss, then channel, then item. It replaces
 * mFeedItems with every item that parses, then posts an update event.
 */
package com.soltanex.android.location.feeds.media

import com.soltanex.android.location.feeds.events.EventRssFeedUpdated
import com.soltanex.android.location.feeds.model.rss.RssItem
import com.soltanex.android.utils.extensions.toJsonObjectNullable
import fr.arnaudguyon.xmltojsonlib.XmlToJson

class RssFeed(private val mUrlString: String): MediaFeed() {

    companion object {
        const val TAG_RSS = "rss"
        const val TAG_CHANNEL = "channel"
        const val TAG_ITEM = "item"
    }

    override fun requestUrlString(): String? {
        return mUrlString
    }

    override fun requestParameters(): Map<String, String>? {
        return null
    }

    override fun parseObject(inData: Any?, inError: String?) {
        val theData : ByteArray = inData as? ByteArray ?: return
        val dataString = String(theData, Charsets.UTF_8)
        // forceList makes item come back as a JSON array even when the channel holds a single
        // item, so optJSONArray below still finds it.
        val xmlObj = XmlToJson.Builder(dataString)
                .forceList("/$TAG_RSS/$TAG_CHANNEL/$TAG_ITEM")
                .build()
        // Any missing level returns here or below before anything is cleared, so the previous
        // items and listeners stay untouched.
        val topObj = xmlObj.toJson() ?: return
        val rssObj = topObj.optJSONObject(TAG_RSS) ?: return
        val channelObj = rssObj.optJSONObject(TAG_CHANNEL) ?: return
        val itemArray = channelObj.optJSONArray(TAG_ITEM) ?: return

        val tmpList = ArrayList<RssItem>()
        // Items that RssItem.fromJson rejects are dropped, so the list can end up shorter than the
        // item array or even empty, and the event is still posted.
        mFeedItems.clear()
        for (i in 0 until itemArray.length()) {
            val curObj = itemArray.optJSONObject(i) ?: continue
            RssItem.fromJson(curObj.toString().toJsonObjectNullable())?.apply { tmpList.add(this) }
        }
        mFeedItems.addAll(tmpList)

        EventRssFeedUpdated.postEvent(this)
    }
}
