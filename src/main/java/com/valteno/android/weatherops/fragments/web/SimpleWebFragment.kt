package com.valteno.android.weatherops.fragments.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentWebBinding
import toolbar.SimpleToolbarClickListener
import webclient.FragmentWebViewClient

/**
 * Fragment that contains a WebView and allows for navigation in that WebView.
 *
 * @see BaseWebFragment
 */
@Suppress("TooManyFunctions")
class SimpleWebFragment : Fragment() {

    protected val isLoading: Boolean = true

    private lateinit var binding: FragmentWebBinding
    var webView: WebView? = null
    private var backButton: View? = null
    private var nextButton: View? = null
    private var stopButton: View? = null
    private var refreshButton: View? = null
    private var shareButton: View? = null


    private var title: String? = null
    private var url: String? = null
    private var data: String? = null
    private var showToolbar: Boolean = false

    // This fragment has no progress bar, so there is nothing to hide.
    fun hideProgressBar() {
    }

    // This fragment has no progress bar, so there is nothing to show.
    fun showProgressBar() {
    }

    override fun onCreateView(inInflater: LayoutInflater,
                              inContainer: ViewGroup?,
                              inSavedInstanceState: Bundle?): View? {

        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_web, inContainer, false)

        return binding.getRoot()
    }

    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)


        val activity = activity ?: return
        // Arguments take priority, with the host activity's extras as a fallback. With neither,
        // the method returns early and leaves the WebView unconfigured.
        val args = this.arguments ?: activity.intent.extras ?: return

        title = args.getString(WebFragment.KEY_TITLE)
        url = args.getString(WebFragment.KEY_URL)
        data = args.getString(WebFragment.KEY_DATA)
        showToolbar = args.getBoolean(WebFragment.KEY_TOOLBAR)

        val panel = binding.webToolbarPanel
        webView = binding.webView
        backButton = binding.toolbarBackButton
        nextButton = binding.toolbarNextButton
        stopButton = binding.toolbarStopButton
        refreshButton = binding.toolbarRefreshButton
        shareButton = binding.toolbarShareButton

        // showToolbar defaults to false, so the panel is shown only when it is explicitly
        // requested.
        if (!showToolbar) {
            panel.visibility = View.GONE
        }

        // headerTextView may be absent from the layout. In that case the title is simply not
        // shown.
        val textView = this.view?.findViewById<TextView>(R.id.headerTextView)

        title?.let {
            if (textView != null)
               textView.text = it
        }

        // If we are passed either a URL or a raw string blob of html data
        url?.let {
            // A URL wins over raw data. The HTML blob is loaded only when url is null.
            webView?.loadUrl(it)
        } ?: data?.let {
            webView?.settings?.defaultTextEncodingName = "utf-8"
            // With a null base URL, relative links and resources in the HTML have nothing to
            // resolve against.
            webView?.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
        }


        val pageListener = FragmentWebViewClient(this)

        // Associates listener to handle onPage* calls
        webView?.webViewClient = pageListener

        // Turns on WebView properties (starts with settings so we can refresh it if desired)
        val settings = webView?.settings
        settings?.javaScriptEnabled = true
        settings?.setSupportZoom(true)
        settings?.builtInZoomControls = true
        settings?.useWideViewPort = true
        settings?.loadWithOverviewMode = true

        // setup toolbar onclick listeners
        backButton?.setOnClickListener(SimpleToolbarClickListener(this, 0))
        nextButton?.setOnClickListener(SimpleToolbarClickListener(this, 1))
        stopButton?.setOnClickListener(SimpleToolbarClickListener(this, 2))
        refreshButton?.setOnClickListener(SimpleToolbarClickListener(this, 3))
        shareButton?.setOnClickListener(SimpleToolbarClickListener(this, 4))
    }

    companion object {
        const val DEFAULT_FLAGS = 0x0
    }
}
