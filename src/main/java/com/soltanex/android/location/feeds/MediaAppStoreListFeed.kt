/*
 * Lists the apps passed to setList and marks which ones are installed on the device. Nothing is
 * fetched: refresh only marks the feed DONE with the current time and posts
 * EventMediaAppStoreListFeedUpdated, and parseObject does nothing.
 */
package com.soltanex.android.location.feeds

import android.content.Context
import android.content.pm.PackageManager
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.feeds.events.EventMediaAppStoreListFeedUpdated
import com.soltanex.android.location.feeds.media.MediaFeed
import com.soltanex.android.utils.extensions.stringForKey
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.gson.JsonArray

/**
 * Feed of the apps listed for the app store.
 */
class MediaAppStoreListFeed : MediaFeed() {

    inner class AppInfo {
        var name: String? = null
        var appId: String? = null
        var appInstalled: Boolean = false
    }

    override fun requestUrlString(): String? { return null }

    override fun requestParameters(): HashMap<String, String>? { return null }

    override fun parseObject(inData: Any?, inError: String?) {}

    override fun refresh( inForceRefresh: Boolean ) {
        mStatus = EnumFeedStatus.DONE
        lastError = null
        mLastUpdated = Date.now()

        EventMediaAppStoreListFeedUpdated.postEvent(this)
    }

    fun setList(inAppList: JsonArray) {
        // Each call appends to mFeedItems and keeps the earlier entries; asJsonObject throws if an
        // element isn't a JSON object.
        for (appInfo in inAppList) {
            val appInfo = appInfo.asJsonObject

            val name = appInfo.stringForKey("name")
            val androidId = appInfo.stringForKey("androidId")

            // Entries missing either key, or with an empty value, are skipped.
            if (androidId == null || name == null || androidId == "" || name == "") { continue }
            
            val info = AppInfo().apply {
                this.name = name
                appId = androidId
            }

            val appContext: Context? = ResourceHelper.appContext()

            info.appInstalled = if (appContext != null) {
                val packageManager = appContext.packageManager

                // getPackageInfo throws NameNotFoundException when no package has that id, so
                // reaching the next line means the app is installed; with no app context the flag
                // is false.
                try {
                    packageManager.getPackageInfo(androidId, PackageManager.GET_ACTIVITIES)
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            } else {
                false
            }

            mFeedItems.add(info)
        }
    }
}
