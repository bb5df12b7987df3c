package app.ui.actions

import android.animation.Animator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Bundle
import android.text.InputType
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.activity.result.ActivityResultCallback
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityManagerCompat
import assets.FragmentAction
import com.soltanex.android.core.dates.DateFormatter
import com.soltanex.android.core.location.LocationInterface
import com.soltanex.android.location.feeds.model.locationalert.Alert
import com.soltanex.android.utils.helpers.BitmapHelper
import com.soltanex.android.utils.helpers.PlatformHelper
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.material.animation.AnimatableView
import com.twitter.sdk.android.tweetcomposer.ComposerView
import com.twitter.sdk.android.tweetcomposer.internal.util.ObservableScrollView
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.fragments.asset.AssetListFragment
import com.valteno.android.weatherops.fragments.location.LocationListFragment
import com.valteno.android.weatherops.fragments.location.customAlert.CustomAlertDetailFragment
import com.valteno.android.weatherops.helpers.showSnackBar
import app.location.callbacks.LocationListStatusObserver
import messaging.TokenRequester
import okhttp3.Call
import okhttp3.EventListener
import textfields.DropdownController
import java.io.IOException

// Shared callback implementation; kind selects the behaviour where several are possible.
class CallbackAdapter(
    val target: Any?,
    val kind: Int
) : AnimatableView.Listener, AccessibilityManagerCompat.TouchExplorationStateChangeListener, Continuation<Any?, Any?>, ObservableScrollView.ScrollViewListener, ActivityResultCallback<Any?>, GoogleMap.SnapshotReadyCallback, EventListener.Factory {
    /**
     * Target must be an Animator; used as the end callback that starts the load animation set.
     */
    override fun onAnimationEnd() {
        (target as Animator).start()
    }

    /**
     * This is a callback method the ObservableScrollView will call when the scrollview changes.
     *
     * @param scrollY the new amount of the ScrollView has been scrolled.
     */
    override fun onScrollChanged(scrollY: Int) {
        val composerView = target as ComposerView
        // The view shows once content is scrolled at all and hides only when back at the top.
        // INVISIBLE keeps its layout space.
        if (scrollY > 0) {
            composerView.g.visibility = View.VISIBLE
        } else {
            composerView.g.visibility = View.INVISIBLE
        }
    }

    /**
     * Kind 4 serves the asset list and every other kind the location list. Denial shows a snackbar
     * whose action opens application settings.
     */
    override fun onActivityResult(isGranted: Any?) {
        when (kind) {
            4 -> {
                val fragment: AssetListFragment = target as AssetListFragment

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
                    // binding is nullable here and the call throws if the result arrives after the
                    // view is gone.
                    fragment.binding!!.root.showSnackBar(
                        fragment.requireActivity().getString(R.string.notify_user_about_disabled_notifications),
                        0, fragment.requireActivity().getString(R.string.open_applications_settings),
                        LocationListStatusObserver(fragment, 1)
                    )
                }
            }
        }
    }

    override fun onTouchExplorationStateChanged(enabled: Boolean) {
        val dropdownController: DropdownController = target as DropdownController
        val input: TextView? = dropdownController.input
        // Only non-editable inputs are affected: the end icon is hidden from accessibility while
        // touch exploration is on and exposed when it is off.
        if (input != null && input.getInputType() == InputType.TYPE_NULL) {
            ViewCompat.setImportantForAccessibility(
                dropdownController.endIconView,
                if (enabled) ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_NO else ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES
            )
        }
    }

    @Throws(Exception::class)
    override fun then(task: Task<Any?>): Any? {
        return then(target as TokenRequester, task)
    }

    override fun onSnapshotReady(snapshot: Bitmap?) {
        val fragment: CustomAlertDetailFragment = target as CustomAlertDetailFragment
        // A null snapshot means capture failed and nothing is shared.
        if (snapshot == null) {
            return
        }

        val canvas = Canvas(snapshot)
        val paint = Paint()
        // Draws the bitmap onto a canvas backed by itself, offset by the map view's position.
        canvas.drawBitmap(snapshot, fragment.mapView.left.toFloat(), fragment.mapView.top.toFloat(), paint)

        val shareTitle: String = String.format(
            "%s screenshot",
            PlatformHelper.getAppName()
        )

        val alert: Alert? = fragment.alert
        var alertName: String? = "Alert"
        // Falls back to "Alert" unless both name and expiry exist; the location is added when
        // known.
        if (alert != null && alert.expirationDate() != null && alert.alertName() != null) {
            val dateText: String = DateFormatter("M/d/yyyy h:mm a z").stringFromDate(
                alert.expirationDate()
            )
            val location: LocationInterface? = fragment.location
            alertName = if (location != null) {
                String.format("%s for %s until %s", alert.alertName(), location.name, dateText)
            } else {
                String.format("%s until %s", alert.alertName(), dateText)
            }
        }

        BitmapHelper.shareScreenshot(
            fragment.getActivity(),
            snapshot,
            shareTitle,
            alertName
        )

        // Reclaim memory
        snapshot.recycle()
    }

    companion object {
        @Throws(IOException::class)
        fun then(requester: TokenRequester, task: Task<Any?>): String {
            // getResult rethrows an IOException failure directly. A null bundle is reported as
            // SERVICE_NOT_AVAILABLE.
            val bundle: Bundle = task.getResult(IOException::class.java) as Bundle?
                ?: throw IOException("SERVICE_NOT_AVAILABLE")
            val token: String? = bundle.getString("registration_id")
            // Order: registration id, then the "unregistered" value, then error handling. "RST"
            // maps to INSTANCE_ID_RESET, any other error is thrown as-is, and an empty response is
            // logged and treated as unavailable.
            return if (token != null) {
                token
            } else bundle.getString("unregistered")
                ?: run {
                    val error: String? = bundle.getString("error")
                    if ("RST" == error) {
                        throw IOException("INSTANCE_ID_RESET")
                    }
                    if (error != null) {
                        throw IOException(error)
                    }
                    Log.w("FirebaseMessaging", "Unexpected response: $bundle", Throwable())
                    throw IOException("SERVICE_NOT_AVAILABLE")
                }
        }
    }

    override fun create(call: Call): EventListener {
        // Every call gets the same listener instance held in target.
        return target as EventListener
    }
}
