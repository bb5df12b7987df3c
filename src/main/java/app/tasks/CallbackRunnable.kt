/*
 * Runs one of several deferred callbacks, chosen by an integer ordinal, with four untyped
 * arguments that each branch casts to the types it needs. Branches forward network results to a
 * UrlCallback, forward a discarded-upstream media event, store new feed state and post an update
 * event, cache a threat result before handing it to its completion, refresh a native lightning
 * cache and pass map work to the main thread, or sync lightning markers with the visible map.
 * Passing the wrong argument type or order for an ordinal fails with ClassCastException only when
 * the runnable runs.
 */
package app.tasks

import app.map.clusters.DispatchRunnable
import com.soltanex.android.core.dates.Date
import com.soltanex.android.location.maps.lightning.LightningMarker
import com.soltanex.android.location.maps.lightning.LightningStrikeData
import com.soltanex.android.networking.UrlCallback
import com.soltanex.android.utils.extensions.performOnMainThread
import com.soltanex.android.utils.helpers.DateHelper
import com.google.android.exoplayer2.source.MediaLoadData
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.MediaSourceEventListener
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.valteno.android.weatherops.LibNative
import com.valteno.android.weatherops.events.EventRangedLocationEventFeedUpdated
import com.valteno.android.weatherops.feeds.RangedLocationEventFeed
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.CachedResult
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.Result
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatRequest
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatsLoader
import com.valteno.android.weatherops.fragments.map.controllers.LightningStrikeClusterer
import java.io.IOException
import okhttp3.Call
import okhttp3.Response

/**
 * The four slots mean different things for each ordinal, so callers must fill first through fourth
 * in the order the matching branch casts them.
 */
class CallbackRunnable(
    val ordinal: Int,
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?
) : Runnable {
    override fun run() {
        // Ordinal 2, and any value not listed, falls into the else branch, which is the marker
        // update.
        when(ordinal) {
            0 -> {
                (first as UrlCallback).onFailure(second as Call, third as Response?, fourth as IOException)
            }
            1 -> {
                (first as UrlCallback).onSuccess(second as Call, third as Response, fourth as kotlin.ByteArray)
            }
            // Here the window index is read from the dispatcher in first, while the listener that
            // receives the event is in second.
            3 -> {
                (second as MediaSourceEventListener)
                    .onUpstreamDiscarded((first as MediaSourceEventListener.EventDispatcher).windowIndex, third as MediaSource.MediaPeriodId, fourth as MediaLoadData)
            }
            4 -> {
                var feed: RangedLocationEventFeed = first as RangedLocationEventFeed
                var events: HashMap<String, List<com.soltanex.android.location.feeds.model.locationalert.CustomAlert>> = second as HashMap<String, List<com.soltanex.android.location.feeds.model.locationalert.CustomAlert>>
                var pointEvents: HashMap<String, List<com.valteno.android.weatherops.model.ActiveLightning>> = third as HashMap<String, List<com.valteno.android.weatherops.model.ActiveLightning>>
                var now: com.soltanex.android.core.dates.Date = fourth as com.soltanex.android.core.dates.Date
                
                // All three fields are assigned before the post, so anything that reads the feed
                // after the event is posted sees the new events, point events and timestamp
                // together.
                feed.activeEvents = events
                feed.activePointEvents = pointEvents
                feed.lastUpdated = now
                
                EventRangedLocationEventFeedUpdated.post()
            }
            5 -> {
                var result: Result<Any> = first as Result<Any>
                var loader: ThreatsLoader = second as ThreatsLoader
                var request: ThreatRequest = third as ThreatRequest
                var completion: Function1<Result<Any>, Unit> = fourth as Function1<Result<Any>, Unit>
                
                // The result is stored in requestCache with the current time, keyed by the
                // request, before completion runs, so the entry already exists when completion is
                // invoked.
                var cr = CachedResult(result, Date.now())
                var cache = loader.requestCache
                cache.put(request, cr)
                completion.invoke(result)
            }
            6 -> {
                var clusterer: LightningStrikeClusterer = first as LightningStrikeClusterer
                var strikes: Set<com.soltanex.android.location.maps.lightning.LightningStrike>? = second as Set<com.soltanex.android.location.maps.lightning.LightningStrike>?
                var googleMap: GoogleMap = third as GoogleMap
                var viewBounds: LatLngBounds = fourth as LatLngBounds
                
                Date.now()
                var oldest = clusterer.oldestTime
                var millis = oldest.millisSinceNow()
                // The native cache is purged when the oldest clustered strike's millisSinceNow is
                // below -180000; for example, -200000 purges and -100000 keeps the cache.
                if(millis < -(3 * 60000) /* 3 minutes */) {
                    LibNative.lightningCachePurge()
                }
                
                // New strikes are written only after any purge, so that purge cannot drop them.
                LibNative.lightningCacheWriteStrikes(strikes)
                // The marker work goes to the main thread as a DispatchRunnable built with ordinal
                // 0, carrying the bounds captured for this run.
                performOnMainThread(
                              DispatchRunnable(
                              googleMap, 0, viewBounds, clusterer))
            }
            else -> {
                var googleMap: GoogleMap = first as GoogleMap
                var inViewBounds: LatLngBounds = second as LatLngBounds
                var clusterer: LightningStrikeClusterer = third as LightningStrikeClusterer
                var data: LightningStrikeData? = fourth as LightningStrikeData?
                
                var currentBounds = googleMap.projection.visibleRegion.latLngBounds
                // Markers change only when the bounds passed in still match the map's current
                // visible bounds within a tolerance of 10.0; otherwise this run does nothing.
                // Because data is dereferenced with !! further down, a null data throws only on
                // this path.
                if(LightningStrikeClusterer.Companion.visibleBoundsUnchanged(inViewBounds, currentBounds, 10.0)) {
                    var zoomedOut = clusterer.zoomingOut
                    var map = clusterer.markers
                    // When zooming out, every marker is cleared; otherwise only markers that have
                    // left the current bounds are removed.
                    if(zoomedOut) {
                        clusterer.removeAllMarkers()
                    } else {
                        // Looping over a copy lets entries be removed from the markers map inside
                        // the loop without a ConcurrentModificationException.
                        var tempMap = ArrayList<LightningMarker>(map.values)
                        for(lightning in tempMap) {
                            // Is this lightning still visible?
                            if(!lightning.isVisible(currentBounds)) {
                                lightning.remove()
                                // Removing the entry from the map, and not just the marker from
                                // the view, frees its key, so a later strike at that key can get a
                                // new marker.
                                map.remove(lightning.keyHash())
                            }
                        }
                    }
                    
                    // Update lightning
                    val lons = data!!.lons
                    val lats = data.lats
                    val times = data.timeStamps
                    
                    // lats, lons and timeStamps must each hold at least numStrikes entries; with
                    // zero strikes the loop body never runs.
                    var numStrikes = data.numStrikes()
                    for (i in 0..<numStrikes) {
                        var lng = LatLng(lats[i], lons[i])
                        val key = LightningMarker.keyHash(lng)
                        // A strike whose keyHash is already present is skipped, so two strikes
                        // that share a key produce one marker, from the first one seen. Strikes
                        // outside the current bounds get no marker.
                        if(!map.containsKey(key) && currentBounds.contains(lng)) {
                            val lightning = LightningMarker(googleMap, lng, times[i].toLong())
                            lightning.setAlpha(DateHelper.currentTimeMillis())
                            map.put(key, lightning)
                        }
                    }
                }
            }
        }
    }
}
