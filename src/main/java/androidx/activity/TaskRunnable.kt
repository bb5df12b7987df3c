/*
 * Runs one deferred action on a target object, picked by an integer kind, so a single Runnable
 * type can stand in for many small callbacks. Each branch casts target to the type that kind
 * expects, so a target of the wrong type for its kind throws ClassCastException when run. The
 * branches call into the targets and often read or clear the targets' own fields. The file-level
 * Suppress lets these branches reach members that Kotlin would otherwise reject as not visible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package androidx.activity

import android.location.Location
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View

import androidx.constraintlayout.helper.widget.Carousel
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.DefaultSpecialEffectsController
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransition
import androidx.lifecycle.ProcessLifecycleOwner

import com.soltanex.android.application.activity.BaseTabActivity
import com.soltanex.android.core.geocoder.BaseGeocoder
import com.soltanex.android.location.PurgeLocationsService
import com.soltanex.android.location.maps.MapHelper
import com.soltanex.android.location.maps.stormreport.StormReportController
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkInitializer
import com.google.android.exoplayer2.analytics.AnalyticsCollector
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.util.Assertions
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.exoplayer2.y0_2
import com.google.android.gms.maps.GoogleMap
import com.google.android.material.carousel.CarouselLayoutManager
import com.google.android.material.motion.MaterialBackOrchestrator

import java.util.concurrent.CopyOnWriteArrayList

import app.dispatch2.r_2

/** Runs one of several deferred actions on [target], chosen by [kind]. */
class TaskRunnable(
    val target: Any,
    val kind: Int
): Runnable {
    /**
     * Each branch handles one kind; any kind not listed, such as 5 or a value above 27, falls
     * through to the last branch.
     */
    override fun run() {
        when (kind) {
            0 -> {
                (target as ComponentActivity).invalidateMenu()
            }

            1 -> {
                val banner = target as j_2
                // The stored runnable is run at most once, because b is cleared after it runs; a
                // second run finds null and does nothing.
                val r = banner.b
                if (r != null) {
                    r.run()
                    banner.b = null
                }
            }

            2 -> {
                ComponentDialog.a(target as ComponentDialog)
            }

            3 -> {
                val flag = target as FullyDrawnReporter
                // Under the lock on c, e is always cleared first. The callback b and
                // fullyDrawnReported then run only when d is zero and f is false, so a nonzero d
                // leaves only the flag change.
                synchronized(flag.c) {
                    flag.e = false
                    if (flag.d == 0 && !flag.f) {
                        flag.b.invoke()
                        flag.fullyDrawnReported()
                    }
                }
            }

            4 -> {
                val carousel = target as Carousel
                carousel.i.setTransitionDuration(carousel.v)
                // The duration is set before the transition starts so the transition uses it. For
                // example, u = 2 and h = 3 go to state n, while u = 3 and h = 3 go to state o.
                if (carousel.u < carousel.h) {
                    carousel.i.transitionToState(
                        carousel.n,
                        carousel.v
                    )
                } else {
                    carousel.i.transitionToState(
                        carousel.o,
                        carousel.v
                    )
                }
            }

            6 -> {
                val connection = target as s.b0_2
                // The check throws IllegalStateException with this message when d is false.
                // Because d is cleared before unbinding, running this a second time throws instead
                // of unbinding twice.
                check(connection.d) { "bindService must be called before unbind" }
                connection.d = false
                connection.c.unbindService(connection)
            }

            7 -> {
                val listener = target as r_2
                // f is cleared before the callback, and the callback then receives a null
                // location.
                listener.f = null
                listener.onLocationChanged(null as Location?)
            }

            8 -> {
                (target as () -> Unit).invoke()
            }

            9 -> {
                (target as DrawerLayout).closeDrawers()
            }

            10 -> {
                // Peeks the edge drawer, closes the opposite one and cancels touches on the children.
                val dragCallback = target as androidx.drawerlayout.widget.b
                // The peek distance is the drag helper's edge size, so the drawer shows exactly
                // one edge-width.
                val peekDistance = dragCallback.b.getEdgeSize()
                val checkDrawerViewAbsoluteGravity = dragCallback.a == Gravity.LEFT
                val drawerLayout = dragCallback.d
                val findDrawer = if (checkDrawerViewAbsoluteGravity) {
                    drawerLayout.c(Gravity.LEFT)
                } else {
                    drawerLayout.c(Gravity.RIGHT)
                }
                // On the left the drawer's left edge aims at -width + peek: a 300px drawer with a
                // 20px edge goes to -280, so 20px show. On the right it aims at the layout width -
                // peek, for example 1080 - 20 = 1060.
                val offscreenPos = if (checkDrawerViewAbsoluteGravity) {
                    (if (findDrawer != null) -findDrawer.width else 0) + peekDistance
                } else {
                    drawerLayout.width - peekDistance
                }
                // The drawer slides only when it is further off-screen than the peek position and
                // is unlocked. Otherwise nothing happens, and the other drawer stays as it is.
                if (findDrawer != null &&
                    (checkDrawerViewAbsoluteGravity && findDrawer.getLeft() < offscreenPos ||
                        !checkDrawerViewAbsoluteGravity && findDrawer.getLeft() > offscreenPos) &&
                    drawerLayout.getDrawerLockMode(findDrawer) == DrawerLayout.LOCK_MODE_UNLOCKED
                ) {
                    val layoutParams = findDrawer.getLayoutParams() as DrawerLayout.LayoutParams
                    dragCallback.b.smoothSlideViewTo(
                        findDrawer,
                        offscreenPos,
                        findDrawer.getTop()
                    )
                    // b is set on the drawer's layout params, and the layout is invalidated so the
                    // slide is redrawn.
                    layoutParams.b = true
                    drawerLayout.invalidate()

                    val otherDrawer = if (dragCallback.a == Gravity.LEFT) {
                        dragCallback.d.c(Gravity.RIGHT)
                    } else {
                        dragCallback.d.c(Gravity.LEFT)
                    }
                    if (otherDrawer != null) {
                        dragCallback.d.closeDrawer(otherDrawer)
                    }
                    // t makes sure the cancel is sent to the children only once; it is set after
                    // all children have received it.
                    if (!drawerLayout.t) {
                        val time = SystemClock.uptimeMillis()
                        val cancel = MotionEvent.obtain(
                            time,
                            time,
                            MotionEvent.ACTION_CANCEL,
                            0.0f,
                            0.0f,
                            0
                        )
                        val childCount = drawerLayout.childCount
                        for (i in 0 until childCount) {
                            drawerLayout.getChildAt(i).dispatchTouchEvent(cancel)
                        }
                        // The event is recycled only after the loop, because every child gets the
                        // same instance.
                        cancel.recycle()
                        drawerLayout.t = true
                    }
                }
            }

            11 -> {
                val views = target as ArrayList<View>
                DefaultSpecialEffectsController.f
                FragmentTransition.setViewVisibility(views, View.INVISIBLE)
            }

            12 -> {
                val fragment = target as Fragment
                // d is restored and then nulled, so a repeated run has nothing left to restore.
                fragment.T.f.performRestore(fragment.d)
                fragment.d = null
            }

            13 -> {
                val processLifecycleOwner = target as ProcessLifecycleOwner
                // Pause is dispatched before stop, keeping lifecycle events in order.
                processLifecycleOwner.dispatchPauseIfNeeded()
                processLifecycleOwner.dispatchStopIfNeeded()
            }

            14 -> {
                val tabActivity = target as BaseTabActivity
                tabActivity.onDeferredUpdate()
            }

            15 -> {
                val geocoder = target as BaseGeocoder
                // Any call in progress is cancelled, and activeCall is cleared in both cases.
                val activeCall = geocoder.activeCall
                if (activeCall != null) {
                    activeCall.cancel()
                }
                geocoder.activeCall = null
            }

            16 -> {
                val service = target as PurgeLocationsService
                service.purgeNextLocation()
            }

            17 -> {
                val wrapper = target as StormReportController
                // The old feed request is cancelled before the map rect changes. The rect is set
                // only when the map reference still yields a map and the bounds convert. The
                // refresh with true runs even when the map is gone.
                wrapper.feed.cancel()
                val googleMap = wrapper.mapReference?.get() as GoogleMap?
                val reports = wrapper.feed
                if (googleMap != null) {
                    val bounds = MapHelper.convertBounds(MapHelper.getContinentalUnitedStatesBounds())
                    if (bounds != null) {
                        reports.setMapRect(bounds)
                    }
                }
                reports.refresh(true)
            }

            18 -> {
                val runnable = target as Runnable
                // Each run starts a new thread that is never joined.
                Thread(runnable).start()
            }

            19 -> {
                val initializer = target as WorkInitializer
                initializer.d.runCriticalSection(androidx.core.app.i_2(initializer, 10))
            }

            20 -> {
                val component = target as y0_2
                c.a0_2.c
                component.c()
            }

            21 -> {
                val analyticsCollector = target as AnalyticsCollector
                // The same event time is used for the sent event and for the listener object, and
                // f is released only after the event has been sent.
                val currentPlayerMediaPeriodEventTime = analyticsCollector.generateCurrentPlayerMediaPeriodEventTime()
                analyticsCollector.sendEvent(
                    currentPlayerMediaPeriodEventTime,
                    1036,
                    g4.a_2(currentPlayerMediaPeriodEventTime, 6)
                )
                analyticsCollector.f.release()
            }

            22 -> {
                val sessionReference = target as com.google.android.exoplayer2.drm.d_2
                // c works as a done flag: when it is already set the branch returns at once, so
                // releasing through b and removing the object from d.m happen at most once. c is
                // set only after both steps.
                if (sessionReference.c) {
                    return
                }
                sessionReference.b?.release(sessionReference.a)
                sessionReference.d.m.remove(sessionReference)
                sessionReference.c = true
            }

            23 -> {
                (target as com.google.android.exoplayer2.drm.b).release(null)
            }

            24 -> {
                val downloadHelper = target as DownloadHelper
                // checkNotNull throws when i is null, so onPrepared is never called on a null
                // listener.
                Assertions.checkNotNull(downloadHelper.i).onPrepared(downloadHelper)
            }

            25 -> {
                (target as u4.l_2).b()
            }

            26 -> {
                val sphericalGLSurfaceView = target as SphericalGLSurfaceView
                // Listeners are told about the old surface before the texture and surface are
                // released. Nulling both fields afterwards makes a second run skip every step.
                val surface = sphericalGLSurfaceView.h
                if (surface != null) {
                    for (videoSurfaceListener in sphericalGLSurfaceView.a as CopyOnWriteArrayList<SphericalGLSurfaceView.VideoSurfaceListener>) {
                        videoSurfaceListener.onVideoSurfaceDestroyed(surface)
                    }
                }
                val surfaceTexture = sphericalGLSurfaceView.g
                if (surfaceTexture != null) {
                    surfaceTexture.release()
                }
                if (surface != null) {
                    surface.release()
                }
                sphericalGLSurfaceView.g = null
                sphericalGLSurfaceView.h = null
            }

            27 -> {
                (target as CarouselLayoutManager).G()
            }

            else -> {
                (target as MaterialBackOrchestrator).startListeningForBackCallbacksWithPriorityOverlay()
            }
        }
    }
}
