/*
 * Shows the help page as a web view, built on BaseWebActivity. The web view, toolbar panel and
 * navigation buttons are handed to the base class. The web panel is then removed, the header is
 * set to "Help", the base views and controllers are set up, and finally the URL from the "helpUrl"
 * config key is loaded.
 */
package com.valteno.android.weatherops.fragments.support

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.soltanex.android.application.activity.BaseWebActivity
import com.soltanex.android.core.managers.ConfigManager
import com.valteno.android.weatherops.R

class SupportHelpActivity : BaseWebActivity() {

    override fun onCreate(inSavedInstanceState: Bundle?) {
        super.onCreate(inSavedInstanceState)

        setContentView(R.layout.activity_support_help)
        setWebView(findViewById(R.id.webView))

        // Passed in this order: panel, back, next, stop, refresh, share. All views are handed over
        // before initViewAndControllers and the page load run.
        setButtons(
                findViewById(R.id.webToolbarPanel),
                findViewById(R.id.toolbarBackButton),
                findViewById(R.id.toolbarNextButton),
                findViewById(R.id.toolbarStopButton),
                findViewById(R.id.toolbarRefreshButton),
                findViewById(R.id.toolbarShareButton))
        removeWebPanel()

        (findViewById<View>(R.id.headerTextView) as TextView).text = "Help"

        initViewAndControllers()

        // load the page into a web view
        val url = ConfigManager.stringForKey("helpUrl")
        // The config value is passed on as it is, with no check for a missing key and no scheme
        // added.
        loadUrlInWebView(url)
    }
}
