/*
 * Handles TextView editor actions by sending them to a target chosen by kind. The target is cast
 * to the type that kind expects, so a mismatched pair throws ClassCastException on the first
 * action. SEARCH passes the composer's tweetText on and consumes every action. DAVIS and every
 * other kind start a search only for the search or done actions.
 */
package app.ui.input

import android.view.KeyEvent
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import com.twitter.sdk.android.tweetcomposer.ComposerView
import com.twitter.sdk.android.tweetcomposer.a_2
import com.valteno.android.weatherops.fragments.asset.davis.DavisConnectFragment
import com.valteno.android.weatherops.fragments.location.add.LocationSearchFragment

class EditorActionListener(
        val target: Any,
        val kind: Int): TextView.OnEditorActionListener {
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        when (kind) {
            SEARCH -> {
                val t = target as ComposerView
                (t.j as a_2).a(t.tweetText)
                return true
            }
            DAVIS -> {
                val t = target as DavisConnectFragment
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                        t.startSearch()
                        return true
                    }
                }
                // Returning false leaves any other action unconsumed.
                return false
            }
            else -> {
                val t = target as LocationSearchFragment
                when (actionId) {
                    EditorInfo.IME_ACTION_SEARCH, EditorInfo.IME_ACTION_DONE -> {
                        t.startSearch()
                        return true
                    }
                }
                return false
            }
        }
    }

    companion object {
        const val SEARCH = 0
        const val DAVIS = 1
    }
}
