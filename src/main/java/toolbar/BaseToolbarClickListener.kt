/*
 * Maps a toolbar kind to a WebView action. The fragment-specific listeners each find the WebView,
 * and both route to one shared companion function.
 */
package toolbar

import android.content.Intent
import android.view.View
import android.webkit.WebView
import com.valteno.android.weatherops.fragments.web.BaseWebFragment

/** Web toolbar button of [BaseWebFragment]; [kind] is 0 back, 1 next, 2 stop, 3 refresh, 4 share. */
class BaseToolbarClickListener(private val fragment: BaseWebFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Clicks before the WebView exists do nothing.
        val webView = fragment.webView ?: return
        onToolbarClick(fragment, webView, kind)
    }

    companion object {
        /** Shared with SimpleToolbarClickListener: runs the toolbar action on the fragment's WebView. */
        fun onToolbarClick(fragment: androidx.fragment.app.Fragment, webView: WebView, kind: Int) {
            when (kind) {
                // Back and next are ignored when there is no history in that direction.
                0 -> if (webView.canGoBack()) webView.goBack()
                1 -> if (webView.canGoForward()) webView.goForward()
                2 -> webView.stopLoading()
                3 -> webView.reload()
                else -> webView.url?.let { url ->
                    val intent = Intent(Intent.ACTION_SEND)
                    // Any kind above 3 shares the current URL as plain text through a system
                    // chooser with no title, and does nothing while no URL is loaded.
                    intent.type = "text/plain"
                    intent.putExtra(Intent.EXTRA_TEXT, url)
                    fragment.startActivity(Intent.createChooser(intent, null))
                }
            }
        }
    }
}
