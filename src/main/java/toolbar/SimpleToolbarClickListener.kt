package toolbar

import android.view.View
import com.valteno.android.weatherops.fragments.web.SimpleWebFragment

/** Web toolbar button of [SimpleWebFragment]; [kind] is 0 back, 1 next, 2 stop, 3 refresh, 4 share. */
class SimpleToolbarClickListener(private val fragment: SimpleWebFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // These are the same actions as the BaseWebFragment toolbar, through the shared helper. A
        // click with no WebView is ignored.
        val webView = fragment.webView ?: return
        BaseToolbarClickListener.onToolbarClick(fragment, webView, kind)
    }
}
