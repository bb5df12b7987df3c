package dispatch

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.location.Address
import android.location.GnssMeasurementsEvent
import android.location.GnssStatus
import android.location.Location
import android.os.Handler
import android.view.View
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.ImageView
import androidx.core.location.GnssStatusCompat
import androidx.core.location.d_2
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.EmojiCompat
import androidx.emoji2.text.j_2
import androidx.emoji2.text.k_2
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.FragmentTransitionImpl
import androidx.fragment.app.SpecialEffectsController
import androidx.fragment.app.g_2
import androidx.fragment.app.h_2
import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.geocoder.BaseGeocoder
import com.soltanex.android.core.geocoder.ClientGeocoder
import com.soltanex.android.core.location.GeocoderLocation
import com.soltanex.android.maps.frame.SwarmRegionFrameProvider
import com.soltanex.android.maps.frame.SwarmUSFrameProvider
import com.soltanex.android.maps.one_tile.provider.OneTileRegionFrameProvider
import com.soltanex.android.maps.one_tile.provider.OneTileUSFrameProvider
import com.soltanex.android.utils.R
import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.helpers.DispatchHelper
import com.soltanex.android.utils.helpers.InterfaceHelper
import com.soltanex.android.utils.helpers.`InterfaceHelper$showSplash$1$1`
import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.j0_2
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.decoder.DecoderReuseEvaluation
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaPeriodId
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.exoplayer2.source.ads.a_2
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.video.l_2
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.common.collect.ImmutableList
import com.google.firebase.messaging.EnhancedIntentService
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
import format.StringFormatter
import java.io.IOException
import java.net.URL
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Ref
import okhttp3.HttpUrl
import app.support.OkButtonListener
import app.tasks2.CallbackRunnable

/**
 * Deferred task whose work is chosen by [kind]; [first], [second] and [third] are its inputs.
 */
class DispatchRunnable(first: Any?, kind: Int, second: Any?, third: Any?) : Runnable {

    val first: Any?

    val second: Any?

    val third: Any?

    val kind: Int

    /**
     * Work runs on whichever thread executes this runnable; the kinds that post results through a
     * Handler or the main-thread handler expect to be run off the main thread.
     */
    override fun run() {
        when (kind) {
            0 -> {
                val transport = first as GnssMeasurementsTransport
                val executor = second as Executor?
                val event = third as GnssMeasurementsEvent
                // Identity check against the executor captured at post time: if the registration
                // was replaced or removed before this ran, the stale event is dropped rather than
                // delivered to a callback no longer bound to that executor.
                if (transport.executor === executor) {
                    transport.callback.onGnssMeasurementsReceived(event)
                }
                return
            }
            1 -> {
                // Never returns normally.
                StringFormatter.fail(first)
                // Unreachable; it only satisfies the compiler that this branch ends without
                // falling through.
                throw NullPointerException()
            }
            2 -> {
                val transport = first as d_2
                val executor = second as Executor?
                val status = third as GnssStatus
                // Same stale-registration guard as the measurements case: the status is only
                // forwarded while the transport still holds the executor this task was posted
                // with.
                if (transport.b === executor) {
                    transport.a.onSatelliteStatusChanged(GnssStatusCompat.wrap(status))
                }
                return
            }
            3 -> {
                val loader = first as k_2
                val callback = second as EmojiCompat.MetadataRepoLoaderCallback
                val executor = third as ThreadPoolExecutor
                try {
                    // A null config means no font provider was found; it is turned into an
                    // exception so the single catch below reports it through the callback.
                    val config = DefaultEmojiCompatConfig.create(loader.a)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    config.setLoadingExecutor(executor)
                    config.metadataRepoLoader.load(j_2(callback, executor))
                } catch (e: Throwable) {
                    callback.onFailed(e)
                    executor.shutdown()
                }
                return
            }
            4 -> {
                val awaitingContainerChanges = first as MutableList<SpecialEffectsController.Operation>
                val operation = second as SpecialEffectsController.Operation
                // The operation may already have been handled and removed elsewhere; the contains
                // check keeps the state from being applied twice.
                if (awaitingContainerChanges.contains(operation)) {
                    awaitingContainerChanges.remove(operation)
                    val view = operation.fragment.view
                    // Assumes the fragment still has a view when this runs; a null view throws
                    // here.
                    operation.finalState.applyState(view!!)
                }
                return
            }
            5 -> {
                val impl = first as FragmentTransitionImpl
                val view = second as View?
                val lastInEpicenterRect = third as Rect
                impl.getBoundsOnScreen(view, lastInEpicenterRect)
                return
            }
            6 -> {
                val controller: SpecialEffectsController = first as DefaultSpecialEffectsController
                val view = second as View?
                val animationInfo: h_2 = third as g_2
                // Ends the transition on the container before notifying animationInfo, so the view
                // is detached first.
                controller.container.endViewTransition(view)
                animationInfo.a()
                return
            }
            7 -> {
                val geocoder = first as ClientGeocoder
                val position = second as Location
                val callback = third as BaseGeocoder.GeocoderCallback
                val longitude = position.longitude
                val latitude = position.latitude
                // Stays null when the platform geocoder throws; parseResponse is handed null in
                // that case, so the callback still fires on failure.
                var addresses: ArrayList<Address>? = null
                try {
                    // At most 25 results are requested.
                    addresses = geocoder.platformGeocoder.getFromLocation(latitude, longitude, 25) as ArrayList<Address>
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val results: List<GeocoderLocation> = geocoder.parseResponse(addresses)
                // Results are delivered on the main thread through kind 9, not on the worker that
                // did the lookup.
                DispatchHelper.mainThreadHandler.post(DispatchRunnable(callback, 9, geocoder, results))
                return
            }
            8 -> {
                val geocoder = first as ClientGeocoder
                val searchString = second as String
                val callback = third as BaseGeocoder.GeocoderCallback
                var addresses: ArrayList<Address>? = null
                try {
                    // Same 25-result cap and error handling as the reverse lookup above.
                    addresses = geocoder.platformGeocoder.getFromLocationName(searchString, 25) as ArrayList<Address>
                } catch (e: IOException) {
                    e.printStackTrace()
                } catch (e: IllegalArgumentException) {
                    e.printStackTrace()
                }
                val results: List<GeocoderLocation> = geocoder.parseResponse(addresses)
                DispatchHelper.mainThreadHandler.post(DispatchRunnable(callback, 9, geocoder, results))
                return
            }
            9 -> {
                val callback = first as BaseGeocoder.GeocoderCallback?
                val geocoder: BaseGeocoder = second as ClientGeocoder
                val results = third as List<GeocoderLocation>
                // A null callback or a geocoder canceled between lookup and delivery means the
                // results are silently discarded.
                if (callback != null && !geocoder.isCanceled) {
                    callback.onSuccess(geocoder, results)
                }
                return
            }
            10 -> {
                val provider = first as SwarmRegionFrameProvider
                val timeStamp = second as String
                val bitmap = third as Bitmap?
                val index = provider.timeStamps.indexOf(timeStamp)
                val count = provider.frames.size
                provider.listener?.onFrameAvailable(index, count, bitmap, provider.latLngBounds)
                // The bitmap is recycled right after the listener returns, so a listener must copy
                // it rather than keep a reference.
                bitmap?.recycle()
                return
            }
            11 -> {
                val provider = first as SwarmUSFrameProvider
                val timeStamp = second as String
                val bitmap = third as Bitmap?
                val index = provider.timeStamps.indexOf(timeStamp)
                provider.listener?.onFrameAvailable(index, provider.frameCount, bitmap, provider.latLngBounds)
                // Same rule as the region provider: the bitmap is invalid once onFrameAvailable
                // returns.
                bitmap?.recycle()
                return
            }
            12 -> {
                OneTileRegionFrameProvider.deliverFrame(
                    first as OneTileRegionFrameProvider,
                    second as String,
                    third as Bitmap?
                )
                return
            }
            13 -> {
                OneTileUSFrameProvider.deliverFrame(
                    first as OneTileUSFrameProvider,
                    second as String,
                    third as Bitmap?
                )
                return
            }
            14 -> {
                val imageView = first as ImageView
                val activity = second as Activity
                val onFinished = third as () -> Unit
                val animation = AnimationUtils.loadAnimation(imageView.context, R.anim.fadeout_image)
                // Overrides whatever duration the fadeout resource declares with 300 ms.
                animation.setDuration(300L)
                animation.setAnimationListener(`InterfaceHelper$showSplash$1$1`(imageView, activity, onFinished))
                imageView.startAnimation(animation)
                return
            }
            15 -> {
                val context = first as Context?
                val title = second as String?
                val message = third as String?
                try {
                    // A context whose window is gone makes show() throw BadTokenException; that is
                    // swallowed so the dialog is simply not shown.
                    val builder = AlertDialog.Builder(context)
                    if (title != null) {
                        builder.setTitle(title)
                    }
                    builder.setMessage(message)
                    // Not cancelable, so the dialog is only closed through the OK button.
                    builder.setCancelable(false)
                    builder.setPositiveButton(android.R.string.ok, OkButtonListener(0))
                    val dialog = builder.create()
                    // Kept in InterfaceHelper.dialog so the dismiss listener and later callers can
                    // reach the shown dialog.
                    InterfaceHelper.dialog = dialog
                    dialog?.setOnDismissListener(InterfaceHelper.dismissListener)
                    InterfaceHelper.dialog?.show()
                } catch (e: WindowManager.BadTokenException) {
                }
                return
            }
            16 -> {
                val queue = first as j0_2
                val builder = second as ImmutableList.Builder<MediaSource.MediaPeriodId>
                val readingPeriodId = third as MediaSource.MediaPeriodId?
                queue.c.updateMediaPeriodQueueInfo(builder.build(), readingPeriodId)
                return
            }
            17 -> {
                val dispatcher = first as AudioRendererEventListener.EventDispatcher
                val format = second as Format
                val evaluation = third as DecoderReuseEvaluation?
                val listener = dispatcher.b
                // Both the legacy single-argument callback and the one with a reuse evaluation are
                // invoked, in that order, so listeners implementing either form are notified.
                Util.castNonNull(listener).onAudioInputFormatChanged(format)
                Util.castNonNull(listener).onAudioInputFormatChanged(format, evaluation)
                return
            }
            18 -> {
                val dispatcher = first as DrmSessionEventListener.EventDispatcher
                val listener = second as DrmSessionEventListener
                val error = third as Exception
                listener.onDrmSessionManagerError(dispatcher.windowIndex, dispatcher.mediaPeriodId, error)
                return
            }
            19 -> {
                val dispatcher = first as MediaSourceEventListener.EventDispatcher
                val listener = second as MediaSourceEventListener
                val mediaLoadData = third as MediaLoadData
                listener.onDownstreamFormatChanged(dispatcher.windowIndex, dispatcher.mediaPeriodId, mediaLoadData)
                return
            }
            20 -> {
                val eventDispatcher = first as a_2
                val periodId: MediaPeriodId = second as MediaSource.MediaPeriodId
                val error = third as IOException
                val adsMediaSource = eventDispatcher.b
                // The ad group and ad index come from the period id, so the prepare error is
                // attributed to the specific ad that failed.
                adsMediaSource.l.handlePrepareError(
                    adsMediaSource,
                    periodId.adGroupIndex,
                    periodId.adIndexInAdGroup,
                    error
                )
                return
            }
            21 -> {
                val dispatcher = first as VideoRendererEventListener.EventDispatcher
                val format = second as Format
                val evaluation = third as DecoderReuseEvaluation?
                val listener = dispatcher.b
                // Same double notification as the audio case: old overload first, then the one
                // with the evaluation.
                Util.castNonNull(listener).onVideoInputFormatChanged(format)
                Util.castNonNull(listener).onVideoInputFormatChanged(format, evaluation)
                return
            }
            22 -> {
                val service = first as EnhancedIntentService
                val intent = second as Intent
                val taskSource = third as TaskCompletionSource<Void?>
                try {
                    service.handleIntent(intent)
                } finally {
                    taskSource.setResult(null)
                }
                return
            }
            23 -> {
                val url = first as HttpUrl
                val completion = second as (Result<Any?>) -> Unit
                val account = third as SSOAccount
                val bundle = SSOAuthSession.start(url.toString(), SsoTokenHandler(account, completion, url))
                // A null bundle means the sign-on session could not start; the caller is told
                // through the completion instead of an event being posted.
                if (bundle == null) {
                    completion(Result.failure(Error.Null()))
                } else {
                    EventWxOpsSessionPresentSignOn.post(bundle)
                }
                return
            }
            24 -> {
                val feed = first as SharedLocationEventFeed
                val events = second as HashMap<*, *>
                val pointEvents = third as HashMap<*, *>
                // Both maps and the timestamp are replaced before the update event is posted, so
                // subscribers see a consistent feed.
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
                try {
                    // A null or malformed URL, or a network failure, lands in the catch and
                    // nothing is posted; decodeStream can still return null for undecodable data,
                    // which is posted as is.
                    val bitmap = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(l_2(16, binding, bitmap))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            26 -> {
                val imageUrl = first as String?
                val handler = second as Handler
                val fragment = third as CurrentConditionsSummaryFragment
                // The bitmap is carried in a Ref holder so the posted runnable reads it on the
                // handler's thread.
                val bitmapRef = Ref.ObjectRef<Bitmap>()
                try {
                    bitmapRef.element = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(l_2(17, fragment, bitmapRef))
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
                    bitmapRef.element = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(l_2(18, holder, bitmapRef))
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
                    bitmapRef.element = BitmapFactory.decodeStream(URL(imageUrl).openStream())
                    handler.post(l_2(19, holder, bitmapRef))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            else -> {
                // Fallback for every unlisted kind, so a wrong kind number reaches these casts and
                // fails with ClassCastException.
                val viewBounds = first as LatLngBounds
                val position = second as CameraPosition
                val clusterer = third as LightningStrikeClusterer
                val southwest = viewBounds.southwest
                val longitude = southwest.longitude
                val latitude = southwest.latitude
                val northeast = viewBounds.northeast
                val longitude1 = northeast.longitude
                val latitude1 = northeast.latitude
                // Bounds are passed as southwest longitude and latitude, then northeast longitude
                // and latitude, longitude first in each pair.
                val markers = LibNative.getLightningMarkersForBounds(
                    longitude,
                    latitude,
                    longitude1,
                    latitude1,
                    position.zoom,
                    clusterer.queryFilter,
                    clusterer.queryOptions
                )
                val mapReference = clusterer.mapReference
                // The map is held weakly; if it has been collected or no markers came back,
                // nothing is drawn.
                if (mapReference != null && markers != null) {
                    val map = mapReference.get() as GoogleMap?
                    if (map != null) {
                        // Marker drawing is handed to the main thread because the native query
                        // runs on this worker.
                        CallbackRunnable(7, map, viewBounds, clusterer, markers).performOnMainThread()
                    }
                }
                return
            }
        }
    }

    init {
        this.kind = kind
        this.first = first
        this.second = second
        this.third = third
    }
}
