/*
 * Runs one of several deferred jobs, chosen by the integer kind: starting an SSO sign-on, storing
 * new shared-location event maps, downloading an image for a location row, the current-conditions
 * summary or a daily or hourly forecast row, or fetching lightning markers for a map view. The
 * three untyped inputs are cast differently for each kind, so the caller must pass the types that
 * kind expects or run() throws a ClassCastException. Image jobs read from the network here and
 * post the bitmap to a Handler, while the lightning job sends its markers to the main thread
 * through CallbackRunnable.
 */
package dispatch

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Handler
import com.soltanex.android.core.dates.Date
import com.soltanex.android.utils.extensions.performOnMainThread
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.valteno.android.weatherops.LibNative
import com.valteno.android.weatherops.authentication.Error
import com.valteno.android.weatherops.authentication.SSOAccount
import com.valteno.android.weatherops.authentication.SSOAuthSession
import com.valteno.android.weatherops.authentication.SsoTokenHandler
import com.valteno.android.weatherops.databinding.ListitemLocationBinding
import com.valteno.android.weatherops.events.EventSharedLocationEventFeedUpdated
import com.valteno.android.weatherops.events.EventWxOpsSessionPresentSignOn
import com.valteno.android.weatherops.feeds.SharedLocationEventFeed
import com.valteno.android.weatherops.fragments.location.forecast.CurrentConditionsSummaryFragment
import com.valteno.android.weatherops.fragments.location.forecast.DailyConditionsRecyclerView
import com.valteno.android.weatherops.fragments.location.forecast.HourlyConditionsRecyclerView
import com.valteno.android.weatherops.fragments.map.controllers.LightningStrikeClusterer
import java.net.URL
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import app.tasks.CallbackRunnable

/**
 * Deferred task whose work is chosen by [kind]; [first], [second] and [third] are its inputs.
 */
class DispatchRunnable(first: Any?, kind: Int, second: Any?, third: Any?) : Runnable {

    /**
     * Its type depends on kind. It is set once in init and never changes.
     */
    val first: Any?

    val second: Any?

    val third: Any?

    val kind: Int

    /**
     * Each branch returns after its own work, so one call runs exactly one job.
     */
    override fun run() {
        when (kind) {
            23 -> {
                val url = first as HttpUrl
                val completion = second as (Result<Any?>) -> Unit
                val account = third as SSOAccount
                val bundle = SSOAuthSession.start(url.toString(), SsoTokenHandler(account, completion, url))
                // A null bundle means no sign-on session was started. In that case the completion
                // receives a failure wrapping Error.Null and no event is posted. Otherwise the
                // bundle is posted for display.
                if (bundle == null) {
                    completion(Result.failure(Error.Null()))
                } else {
                    EventWxOpsSessionPresentSignOn.post(bundle)
                }
                return
            }
            24 -> {
                val feed = first as SharedLocationEventFeed
                val events = second as HashMap<String, List<com.soltanex.android.location.feeds.model.locationalert.CustomAlert>>
                val pointEvents = third as HashMap<String, List<com.valteno.android.weatherops.model.ActiveLightning>>
                // Both maps replace the old ones whole rather than being merged. lastUpdated is
                // stamped before the update event is posted, so listeners see the new time.
                feed.activeEvents = events
                feed.activePointEvents = pointEvents
                feed.lastUpdated = Date()
                EventSharedLocationEventFeedUpdated.post()
                return
            }
            25 -> {
                val imageUrl = first as String?
                val handler = second as Handler
                val binding = third as ListitemLocationBinding
                // Decoding from the URL's stream blocks on the network, so this kind needs to run
                // off the main thread. The bitmap then goes to the handler's thread to be bound.
                // Any exception, including one from a malformed or null URL, is printed and
                // nothing is posted.
                try {
                    val bitmap = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(ImageSetRunnable(16, binding, bitmap))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            26 -> {
                val imageUrl = first as String?
                val handler = second as Handler
                val fragment = third as CurrentConditionsSummaryFragment
                // The decoded bitmap is wrapped in a Ref.ObjectRef, and ImageSetRunnable receives
                // the ref rather than the bitmap itself.
                val bitmapRef = Ref.ObjectRef<Bitmap>()
                try {
                    bitmapRef.element = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(ImageSetRunnable(17, fragment, bitmapRef))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            27 -> {
                val imageUrl = first as String?
                val handler = second as Handler
                val holder = third as DailyConditionsRecyclerView.DailyConditionsAdapter.ViewHolder
                val bitmapRef = Ref.ObjectRef<Bitmap>()
                try {
                    // This follows the same download-and-post flow as the summary case, but for
                    // one daily forecast row holder.
                    bitmapRef.element = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(ImageSetRunnable(18, holder, bitmapRef))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            28 -> {
                val imageUrl = first as String?
                val handler = second as Handler
                val holder = third as HourlyConditionsRecyclerView.HourlyConditionsAdapter.ViewHolder
                val bitmapRef = Ref.ObjectRef<Bitmap>()
                try {
                    // This is the same flow again, for one hourly forecast row holder.
                    bitmapRef.element = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(ImageSetRunnable(19, holder, bitmapRef))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            else -> {
                // Every kind not matched above, including an unknown value, is handled as a
                // lightning marker request.
                val viewBounds = first as LatLngBounds
                val position = second as CameraPosition
                val clusterer = third as LightningStrikeClusterer
                val southwest = viewBounds.southwest
                val longitude = southwest.longitude
                val latitude = southwest.latitude
                val northeast = viewBounds.northeast
                val longitude1 = northeast.longitude
                val latitude1 = northeast.latitude
                // The corners are passed longitude first, southwest then northeast, followed by
                // the camera zoom and the clusterer's limit. For example, bounds from latitude
                // 10.0, longitude -80.0 to latitude 12.0, longitude -78.0 send -80.0, 10.0, -78.0,
                // 12.0.
                val markers = LibNative.getLightningMarkersForBounds(
                    longitude,
                    latitude,
                    longitude1,
                    latitude1,
                    position.zoom,
                    0,
                    clusterer.limit
                )
                val mapReference = clusterer.mapRef
                // Nothing is drawn if the clusterer has no map reference, the reference has been
                // cleared, or no markers came back. Only when all of these exist is the drawing
                // work handed to the main thread.
                if (mapReference != null && markers != null) {
                    val map = mapReference.get()
                    if (map != null) {
                        CallbackRunnable(7, map, viewBounds, clusterer, markers).performOnMainThread()
                    }
                }
                return
            }
        }
    }

    /**
     * The constructor arguments are copied into read-only properties that run() reads.
     */
    init {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
}
