/*
 * Base for tabbed activities. setContentView inflates the layout and looks up the pager and tab
 * views by name. It then picks the starting tab index from an intent extra, falling back to
 * preferences and then to 0. The selected tab is saved to preferences on pause, and the tab mode
 * switches between fixed and scrollable by comparing the tab strip's width with the screen width.
 */
package com.soltanex.android.application.activity

import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import com.soltanex.android.core.prefs.Prefs
import com.soltanex.android.utils.helpers.InterfaceHelper
import com.soltanex.android.utils.helpers.ResourceHelper
import com.google.android.material.tabs.TabLayout

abstract class BaseTabActivity : BaseActivity() {

    var mViewPager: CustomViewPager? = null
    var mTabLayout: TabLayout? = null
    var mSelectedTabPrefsKey: String? = null
    /**
     * Integer.MIN_VALUE means no index has been chosen yet; setContentView replaces it with a real
     * value.
     */
    var mSelectedTabIndex: Int = Integer.MIN_VALUE

    fun updateTabMode() {
        val layout = mTabLayout ?: return
        val tabsWidth = layout.width
        val metrics = DisplayMetrics()
        windowManager.defaultDisplay.getMetrics(metrics)
        val screenWidth = metrics.widthPixels
        // A width of 0 (not yet laid out) falls back to the screen width and so gives scrollable.
        // Tabs 600px wide on a 1080px screen give fixed; 1080px or more give scrollable.
        layout.tabMode = if ((if (tabsWidth == 0) screenWidth else tabsWidth) < screenWidth) {
            TabLayout.MODE_FIXED
        } else {
            TabLayout.MODE_SCROLLABLE
        }
    }

    fun hideTabs() {
        mTabLayout?.visibility = View.GONE
        mViewPager?.setPagingEnabled(false)
    }

    override fun onConfigurationChanged(newConfiguration: Configuration) {
        super.onConfigurationChanged(newConfiguration)
        updateTabMode()
    }

    override fun onPause() {
        super.onPause()
        mTabLayout?.let {
            val key = mSelectedTabPrefsKey
            if (key != null) {
                // Saved only when both the tab layout and a prefs key exist, then synchronized so
                // the value persists.
                Prefs.setIntegerForKey(it.selectedTabPosition, key)
                Prefs.synchronize()
            }
        }
    }

    fun postLayout() {
        // Posted so it runs after layout, when the tab layout's width has been measured and is no
        // longer 0.
        mTabLayout?.post { updateTabMode() }
    }

    fun setContentView(
        inLayoutResId: Int,
        inSelectedTabPrefsKey: String?
    ) {
        setContentView(inLayoutResId)
        val contentView = InterfaceHelper.getActivityContentView(this)
        mViewPager = ResourceHelper.findViewByName(contentView, "viewPager") as? CustomViewPager
        mTabLayout = ResourceHelper.findViewByName(contentView, "tabs") as? TabLayout
        mSelectedTabPrefsKey = inSelectedTabPrefsKey
        if (inSelectedTabPrefsKey != null) {
            mSelectedTabIndex = Prefs.integerForKey(inSelectedTabPrefsKey)
        }
        // Any extras bundle overrides the prefs value. If the bundle lacks KEY_SELECTED_TAB,
        // getInt returns MIN_VALUE, and the check below reloads the value from prefs.
        intent?.extras?.let {
            mSelectedTabIndex = it.getInt(KEY_SELECTED_TAB, Integer.MIN_VALUE)
        }
        if (mSelectedTabIndex == Integer.MIN_VALUE) {
            val key = mSelectedTabPrefsKey
            // With no prefs key, the default is the first tab, index 0.
            mSelectedTabIndex = if (key != null) Prefs.integerForKey(key) else 0
        }
    }

    fun showTabs() {
        mTabLayout?.visibility = View.VISIBLE
        mViewPager?.setPagingEnabled(true)
    }

    companion object {
        const val KEY_SELECTED_TAB = "selectedTab"
    }
}
