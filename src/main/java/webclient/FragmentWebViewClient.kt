package webclient

import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.fragments.web.BaseWebFragment

/**
 * Shows the fragment's progress bar while a page loads and hides it when the page is done.
 * SimpleWebFragment also passes itself, but it has no progress bar (its show/hide do nothing).
 */
class FragmentWebViewClient(private val fragment: Fragment) : WebViewClient() {

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        (fragment as? BaseWebFragment)?.showProgressBar()
    }

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        (fragment as? BaseWebFragment)?.hideProgressBar()
    }
}
