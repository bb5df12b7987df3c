/*
 * Acts either as an activity-result callback for a Boolean result or as a map snapshot callback,
 * with target holding the fragment that receives the outcome. For activity results, kind 4 belongs
 * to the asset list and every other kind to the location list. Both open their add screen when the
 * result is true and otherwise show a snackbar whose action uses the open-settings string.
 * Snapshot handling ignores kind: it draws the snapshot, builds a share title and description from
 * the fragment's custom alert and location, shares the image through BitmapHelper, and then
 * recycles the bitmap.
 */
package app.ui.actions

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import androidx.activity.result.ActivityResultCallback
import assets.FragmentAction
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.location.LocationInterface
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.utils.helpers.BitmapHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.android.gms.maps.GoogleMap
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.asset.AssetListFragment
import com.valteno.android.weatherops.fragments.location.LocationListFragment
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertDetailFragment
import com.valteno.android.weatherops.helpers.showSnackBar
import app.location.callbacks.LocationListStatusObserver

// Shared callback implementation; kind selects the behaviour where several are possible.
class CallbackAdapter(
    val target: Any?,
    val kind: Int
) : ActivityResultCallback<Any?>, GoogleMap.SnapshotReadyCallback {
    override fun onActivityResult(isGranted: Any?) {
        when (kind) {
            4 -> {
                val fragment: AssetListFragment = target as AssetListFragment

                // Any non-Boolean payload throws at this cast.
                val granted: Boolean = isGranted as Boolean
                if (granted) {
                    fragment.openAddAssetScreen()
                } else {
                    fragment.binding.assetsRecyclerView.showSnackBar(
                        fragment.requireActivity().getString(R.string.notify_user_about_disabled_notifications),
                        0, fragment.requireActivity().getString(R.string.open_applications_settings),
                        FragmentAction(fragment, 1)
                    )
                }
            }
            else -> {
                val fragment: LocationListFragment = target as LocationListFragment

                val granted: Boolean = isGranted as Boolean
                if (granted) {
                    fragment.openAddLocationScreen()
                } else {
                    // Here binding is nullable and asserted with !!, so the result must arrive
                    // while the fragment's view exists.
                    fragment.binding!!.root.showSnackBar(
                        fragment.requireActivity().getString(R.string.notify_user_about_disabled_notifications),
                        0, fragment.requireActivity().getString(R.string.open_applications_settings),
                        LocationListStatusObserver(fragment, 1)
                    )
                }
            }
        }
    }

    override fun onSnapshotReady(snapshot: Bitmap?) {
        val fragment: CustomAlertDetailFragment = target as CustomAlertDetailFragment
        // With no snapshot there is nothing to share, so the method returns before any drawing or
        // sharing.
        if (snapshot == null) {
            return
        }

        val canvas = Canvas(snapshot)
        val paint = Paint()
        // The bitmap is drawn onto a canvas backed by itself, offset by the map view's left and
        // top position.
        canvas.drawBitmap(snapshot, fragment.mapView.left.toFloat(), fragment.mapView.top.toFloat(), paint)

        val shareTitle: String = String.format(
            "%s screenshot",
            PlatformHelper.appName
        )

        val alert: Alert? = fragment.mCustomAlert
        // Stays "Alert" unless the alert, its expiration date and its name are all present.
        var alertName: String? = "Alert"
        if (alert != null && alert.expirationDate() != null && alert.alertName() != null) {
            val dateText: String? = DateFormatter("M/d/yyyy h:mm a z").stringFromDate(
                alert.expirationDate()
            )
            val location: LocationInterface? = fragment.mLocation
            // Example: an alert named Flood with a location named Depot gives "Flood for Depot
            // until" followed by the expiry formatted as month/day/year, 12-hour time and zone;
            // without a location the "for Depot" part is dropped.
            alertName = if (location != null) {
                String.format("%s for %s until %s", alert.alertName(), location.name, dateText)
            } else {
                String.format("%s until %s", alert.alertName(), dateText)
            }
        }

        // Sharing has to finish with the bitmap before the recycle below, because a recycled
        // bitmap can no longer be drawn or compressed.
        BitmapHelper.shareScreenshot(
            fragment.getActivity(),
            snapshot,
            shareTitle,
            alertName
        )

        // Reclaim memory
        snapshot.recycle()
    }
}

