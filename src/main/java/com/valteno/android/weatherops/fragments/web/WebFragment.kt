/*
 * Shows a single URL in a WebView and puts a title on the activity's action bar, building on
 * BaseWebFragment for WebView settings and toolbar wiring. The title and URL come from newInstance
 * and are written to the saved state, so they come back when the fragment is recreated.
 * onActivityCreated gives the binding's views to the base class through setWebView and setButtons,
 * hides the toolbar panel, loads the URL and then calls initViewAndControllers. That last call
 * needs the views set first; without them, its null-safe calls would do nothing. The companion's
 * keys are also read by SimpleWebActivity and SimpleWebFragment.
 */
package com.valteno.android.weatherops.fragments.web

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentWebBinding
import com.valteno.android.weatherops.helpers.SegmentAnalytics
import com.valteno.android.weatherops.helpers.weatherOpsScreen

/**
 * Fragment that contains a WebView and allows for navigation in that WebView.
 *
 * @see BaseWebFragment
 */
@Suppress("TooManyFunctions")
class WebFragment : BaseWebFragment() {
    private lateinit var binding: FragmentWebBinding

    private var title: String? = null
    private var url: String? = null

    override fun onCreateView(inInflater: LayoutInflater,
                              inContainer: ViewGroup?,
                              inSavedInstanceState: Bundle?): View? {

        // With no saved state, the values set by newInstance are kept unchanged.
        if (inSavedInstanceState != null) {
            title = inSavedInstanceState.getString(KEY_TITLE)
            url = inSavedInstanceState.getString(KEY_URL)
        }

        binding = DataBindingUtil.inflate(inInflater, R.layout.fragment_web, inContainer, false)

        return binding.getRoot()
    }

    override fun onActivityCreated(inSavedState: Bundle?) {
        super.onActivityCreated(inSavedState)
        //setup header
        if (inSavedState != null) {
            title = inSavedState.getString(KEY_TITLE)
            url = inSavedState.getString(KEY_URL)
        }
        // Enables the fragment's menu callbacks so that onPrepareOptionsMenu runs and clears the
        // menu.
        setHasOptionsMenu(true)
        (activity as AppCompatActivity).supportActionBar?.title = title

        // setup webView ...
        setWebView(binding.webView)
        val panel = binding.webToolbarPanel
        val backButton = binding.toolbarBackButton
        val nextButton = binding.toolbarNextButton
        val stopButton = binding.toolbarStopButton
        val refreshButton = binding.toolbarRefreshButton
        val shareButton = binding.toolbarShareButton

        setButtons(panel, backButton, nextButton, stopButton, refreshButton, shareButton)
        // The toolbar panel is always hidden here, whereas SimpleWebFragment hides it only when
        // the toolbar flag is false.
        super.removeWebPanel()

        // A null URL leaves the WebView empty.
        url?.let {
            loadUrlInWebView(it)
        }
        // setup webView  end ...
        initViewAndControllers()
    }


    override fun onResume() {
        super.onResume()
        // The screen is reported on every resume, not only on first display.
        SegmentAnalytics.instance.weatherOpsScreen("SPC Outlooks")
    }

    /**
     * Ensures options menu is cleared.
     */
    override fun onPrepareOptionsMenu(inMenu: Menu) {
        super.onPrepareOptionsMenu(inMenu)

        // Clears options menu list
        inMenu.clear()
    }

    /**
     * When the fragment is shown again, it re-applies its title to the activity's action bar and
     * re-enables its menu handling.
     */
    override fun onHiddenChanged(isHidden: Boolean) {
        if (!isHidden) {
            setHasOptionsMenu(true)
            (activity as AppCompatActivity).supportActionBar?.title = title
        }
    }

    /**
     * The saved URL is the initial one. Pages reached by navigating inside the WebView are not
     * recorded.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState?.let {
            it.putString(KEY_TITLE, title)
            it.putString(KEY_URL, url)
        }

        super.onSaveInstanceState(outState)
    }

    companion object {
        val TAG = "webFragment"

        val KEY_TITLE = "title"

        val KEY_URL = "url"
        /**
         * These two keys are not read by this class. SimpleWebActivity and SimpleWebFragment use
         * them.
         */
        val KEY_DATA = "data"
        val KEY_TOOLBAR = "showToolbar"

        /**
         * Creates a new instance of the [WebFragment] with the given initialization urlString.
         *
         * @param inUrlString Initial url to load.
         * @param inTitle The title of the WebFragment, so it can be shown in your ActionBar title.
         * @return A new WebFragment instance.
         */
        fun newInstance(inUrlString: String, inTitle: String): WebFragment {
            // The fields are set directly rather than through arguments, so they survive
            // recreation only through onSaveInstanceState.
            val fragment = WebFragment()
            fragment.title = inTitle
            fragment.url = inUrlString
            return fragment
        }
    }
}
