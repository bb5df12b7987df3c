package com.valteno.android.weatherops.fragments.web

import android.view.View
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import toolbar.BaseToolbarClickListener
import webclient.FragmentWebViewClient

/**
 * Base class for fragments which contain the local WebView panel.
 */
@Suppress("TooManyFunctions")
abstract class BaseWebFragment : Fragment() {
    protected val isLoading: Boolean = true

    /**
     * Every view reference stays null until its setter runs, so the methods below do nothing on
     * views that were never supplied.
     */
    var webView: WebView? = null
        private set
    private var progressBar: ProgressBar? = null
    private var panel: View? = null

    private var backButton: View? = null
    private var nextButton: View? = null
    private var stopButton: View? = null
    private var refreshButton: View? = null
    private var shareButton: View? = null

    fun hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so the page content does not shift when the bar
        // appears again.
        progressBar?.visibility = View.INVISIBLE
    }

    fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Initialize view UI components and control logic.
     */
    fun initViewAndControllers() {
        // Call this only after setWebView and the button setters. Views supplied later get no
        // client, settings or click listener.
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
        backButton?.setOnClickListener(BaseToolbarClickListener(this, 0))
        // The second argument is the toolbar action index: 0 back, 1 next, 2 stop, 3 refresh, 4
        // share. Keep these indexes in step with the button each one is attached to.
        nextButton?.setOnClickListener(BaseToolbarClickListener(this, 1))
        stopButton?.setOnClickListener(BaseToolbarClickListener(this, 2))
        refreshButton?.setOnClickListener(BaseToolbarClickListener(this, 3))
        shareButton?.setOnClickListener(BaseToolbarClickListener(this, 4))
    }

    /**
     * Hides the toolbar panel.
     */
    fun removeWebPanel() {
        // GONE rather than INVISIBLE, so the panel takes no layout space once hidden.
        panel?.visibility = View.GONE
    }

    /**
     * Sets up the toolbar button views.
     *
     * @param inPanelView The toolbar panel view group.
     * @param inBackView Back button view.
     * @param inNextView Next button view.
     * @param inStopView Stop button view.
     * @param inRefreshView Refresh button view.
     * @param inShareView Share button view.
     */
    fun setButtons(inPanelView: View,
                   inBackView: View,
                   inNextView: View,
                   inStopView: View,
                   inRefreshView: View,
                   inShareView: View
                   ) {

        panel = inPanelView
        backButton = inBackView
        nextButton = inNextView
        stopButton = inStopView
        refreshButton = inRefreshView
        shareButton = inShareView
    }

    fun setBackButton(inView: View) {
        backButton = inView
    }

    fun setNextButton(inView: View) {
        nextButton = inView
    }

    fun setPanel(inView: View) {
        panel = inView
    }

    fun setProgressBar(inProgressBar: ProgressBar) {
        progressBar = inProgressBar
    }

    fun setRefreshButton(inView: View) {
        refreshButton = inView
    }

    fun setShareButton(inView: View) {
        shareButton = inView
    }

    fun setStopButton(inView: View) {
        stopButton = inView
    }

    fun setWebView(inView: WebView) {
        webView = inView
    }

    /**
     * Navigate WebView to a given HTML file.
     *
     * @param inUrlString HTML file location.
     */
    fun loadUrlInWebView(inUrlString: String) {
        webView?.loadUrl(inUrlString)
    }

    companion object {
        const val DEFAULT_FLAGS = 0x0
    }
}
