package assets

import android.view.View
import androidx.fragment.app.Fragment
import com.valteno.android.weatherops.helpers.goToAppSettings

/** Snackbar action of the asset list: opens the app's settings page (kind 1, the only kind used). */
class FragmentAction(private val fragment: Fragment, private val kind: Int) : (View) -> Unit {

    /**
     * requireContext throws if the fragment is no longer attached.
     */
    override fun invoke(view: View) {
        fragment.requireContext().goToAppSettings()
    }
}
