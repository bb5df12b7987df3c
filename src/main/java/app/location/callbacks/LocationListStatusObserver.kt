package app.location.callbacks

import com.valteno.android.weatherops.fragments.location.GetWeatherApiStatus
import com.valteno.android.weatherops.fragments.location.LocationListFragment
import com.valteno.android.weatherops.helpers.goToAppSettings

/**
 * Location list status observer / settings click handler
 *
 * mode 0: when the view model status is Active, submits fresh location
 *         weather items to the adapter
 * other:  opens the app settings
 */
class LocationListStatusObserver(
    private val receiver: LocationListFragment,
    private val mode: Int
) : Function1<Any?, Unit> {
    override fun invoke(p1: Any?) {
        when (mode) {
            // The argument is ignored; the current status is read again from the view model.
            0 ->
                when (receiver.viewModel.status.value) {
                    GetWeatherApiStatus.DONE -> {
                        // Items are built and submitted only once the status is DONE; other
                        // statuses leave the list as it is.
                        val conditions = receiver.viewModel.createLocationWeatherItem()
                        receiver.adapter.submitList(conditions)
                    }
                    else -> Unit
                }

            else -> // view clicked: open the app settings
                receiver.requireContext().goToAppSettings()
        }
    }
}
