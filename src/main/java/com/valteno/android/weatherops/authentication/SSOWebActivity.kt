/*
 * Shows a web sign-in page in a WebView under a toolbar and reports the outcome to SSOAuthSession.
 * onCreate reads the title and URL from the launching intent's extras, configures the WebView and
 * loads the URL. A navigation to the weatherops scheme is taken as the sign-in result and closes
 * the activity. Leaving through Back or the Up button instead marks the activity cancelled, and
 * onDestroy then reports a cancellation error.
 */
package com.valteno.android.weatherops.authentication

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.web.WebFragment
import com.valteno.android.weatherops.managers.MediaConfigManager

class SSOWebActivity : AppCompatActivity() {

    /**
     * Assigned in onCreate before the WebView client or loadUrl can use it.
     */
    private lateinit var webView : WebView

    private var title: String? = null
    private var url: String? = null
    /**
     * Only onBackPressed sets this, and the Up button also routes through it; onDestroy reads it.
     */
    private var cancelled =  false

    override fun onBackPressed() {
        super.onBackPressed()
        cancelled = true
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web)
        MediaConfigManager.setUnloadFragmentsOnSuspend(false)
        // With no extras, title and url stay null, so the bar shows no title and no page is
        // loaded.
        intent.extras?.let { bundle ->
            title = bundle.getString(WebFragment.KEY_TITLE)
            url = bundle.getString(WebFragment.KEY_URL)
            bundle.getString(WebFragment.KEY_DATA)
            bundle.getBoolean(WebFragment.KEY_TOOLBAR)
        }

        // Set up the action bar.
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBarVar = supportActionBar
        if (actionBarVar != null) {
            actionBarVar.setDisplayHomeAsUpEnabled(true)
            actionBarVar.title = title
        }
        webView = findViewById(R.id.webview)
        val settings = this.webView.settings
        if (settings != null) {
            settings.javaScriptEnabled = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true
        }
        webView.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(
                    view: WebView,
                    inRequest: WebResourceRequest
            ): Boolean {
                // The app's own scheme carries the sign-in result back from the web page.
                val requestUrl = inRequest.url.scheme
                if (requestUrl == "weatherops") {
                    var response = inRequest.url.toString()
                    response = response.replace("#", "?")
                    // The success path finishes without setting cancelled, so onDestroy sends no
                    // second result.
                    SSOAuthSession.handleResponse(response, null)
                    finish()
                    // Returning true stops the WebView from loading the custom-scheme URL, while
                    // false lets every other URL load inside this WebView.
                    return true
                }
                return false
            }
        }
        url?.let { this.webView.loadUrl(it) }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (cancelled) {
            // This runs after super.onDestroy and only when the user left through Back or Up.
            SSOAuthSession.handleResponse(null, Error.Cancelled())
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The Home or Up button closes the page like Back.
                onBackPressed()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // This is applied on each resume, replacing the default up arrow with the close drawable.
        supportActionBar?.setHomeAsUpIndicator(R.drawable.close_button)
    }
}
