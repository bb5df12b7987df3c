/*
 * Hosts an in-app web browser: a subclass hands in its WebView, progress bar and toolbar views
 * through the setters, then calls initViewAndControllers to configure the WebView and wire each
 * toolbar view to a navigation action. Page loads drive the progress bar through WebViewClient
 * callbacks, showing it on start and hiding it on finish. The setters must run before
 * initViewAndControllers, because listeners are attached only to views already stored at that
 * moment.
 */
package com.soltanex.android.application.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar

@SuppressLint("Registered")
open class BaseWebActivity : BaseActivity() {
    /**
     * Fixed at true, so the guard in initViewAndControllers always passes.
     */
    private val enabled: Boolean = true

    internal var mBackButton: View? = null
    internal var mNextButton: View? = null
    private var progressBar: ProgressBar? = null
    private var mWebView: WebView? = null

    internal var mWebPanel: View? = null
    internal var mStopButton: View? = null
    internal var mRefreshButton: View? = null
    internal var mShareButton: View? = null

    /**
     * Requires setWebView first, since mWebView!! throws a NullPointerException when it is null.
     * Toolbar views that are still null are skipped, and a view stored after this call gets no
     * listener unless the method runs again.
     */
    @SuppressLint("SetJavaScriptEnabled")
    fun initViewAndControllers() {

        if (this.enabled) {
            // The client ties the progress bar to each page load: it becomes visible in
            // onPageStarted and stays visible until onPageFinished.
            this.mWebView!!.webViewClient = object : WebViewClient() {
                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)
                    showProgressBar()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)
                    hideProgressBar()
                }
            }
            val settings = mWebView!!.settings

            settings.javaScriptEnabled = true
            settings.setSupportZoom(true)
            settings.builtInZoomControls = true
            // Wide viewport with overview mode lays the page out at its declared width and zooms
            // out so it fits the screen.
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true

            this.mBackButton?.setOnClickListener { this.mWebView?.goBack() }
            this.mNextButton?.setOnClickListener { this.mWebView?.goForward() }
            this.mStopButton?.setOnClickListener { this.mWebView?.stopLoading() }
            this.mRefreshButton?.setOnClickListener { this.mWebView?.reload() }
            this.mShareButton?.setOnClickListener {
                // The URL is read when the button is tapped; if no page is loaded it is null and
                // the tap does nothing.
                val url = this.mWebView?.url ?: return@setOnClickListener
                val intent = Intent(Intent.ACTION_SEND)
                intent.type = "text/plain"
                intent.putExtra(Intent.EXTRA_TEXT, url)
                // A chooser with a null title asks the user which app should receive the shared
                // URL.
                startActivity(Intent.createChooser(intent, null))
            }
        }
    }

    private fun hideProgressBar() {
        // INVISIBLE keeps the bar's layout space, so neighbouring views do not shift when loading
        // ends.
        progressBar?.visibility = View.INVISIBLE
    }

    private fun showProgressBar() {
        progressBar?.visibility = View.VISIBLE
    }

    /**
     * Null URLs are ignored, and so is any call made before setWebView.
     */
    fun loadUrlInWebView(urlString: String?) {
        if (urlString != null) {
            this.mWebView?.loadUrl(urlString)
        }
    }

    /**
     * GONE also removes the panel's space from the layout.
     */
    fun removeWebPanel() {
        mWebPanel?.visibility = View.GONE
    }

    fun setBackButton(inView: View) {
        mBackButton = inView
    }

    /**
     * Stores every toolbar view at once; like the single setters, it must precede
     * initViewAndControllers for the buttons to respond.
     */
    fun setButtons(inPanelView: View, inBackView: View, inNextView: View, inStopView: View, inRefreshView: View, inShareView: View) {
        mWebPanel = inPanelView
        mBackButton = inBackView
        mNextButton = inNextView
        mStopButton = inStopView
        mRefreshButton = inRefreshView
        mShareButton = inShareView
    }

    fun setNextButton(inView: View) {
        mNextButton = inView
    }

    fun setPanel(inView: View) {
        mWebPanel = inView
    }

    fun setProgressBar(inProgressBar: ProgressBar) {
        progressBar = inProgressBar
    }

    fun setRefreshButton(inView: View) {
        mRefreshButton = inView
    }

    fun setShareButton(inView: View) {
        mShareButton = inView
    }

    fun setStopButton(inView: View) {
        mStopButton = inView
    }

    fun setWebView(inView: WebView) {
        mWebView = inView
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

}
