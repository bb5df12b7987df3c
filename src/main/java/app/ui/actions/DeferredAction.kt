package app.ui.actions

import android.animation.AnimatorSet
import android.animation.TimeInterpolator
import android.animation.ValueAnimator
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.BaseAdapter
import androidx.customview.widget.ViewDragHelper
import animators.RevealListener
import com.soltanex.android.core.extras.LatLngBounds
import com.soltanex.android.location.feeds.location.StormReportFeed
import com.soltanex.android.location.maps.MapHelper
import com.google.android.material.animation.AnimatableView
import com.google.android.material.animation.AnimationUtils
import com.google.android.material.internal.MultiViewUpdateListener
import com.google.android.material.internal.ToolbarUtils
import com.google.android.material.search.SearchBar
import com.google.android.material.sidesheet.SideSheetBehavior
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.installations.FirebaseInstallations
import com.twitter.sdk.android.core.internal.SessionMonitor
import com.valteno.android.weatherops.authentication.GatekeeperActivity
import com.valteno.android.weatherops.events.EventWxOpsSessionPresentSignOn
import com.valteno.android.weatherops.fragments.asset.AssetListFragment
import com.valteno.android.weatherops.fragments.location.LocationFragment
import com.valteno.android.weatherops.fragments.location.lightning.LightningAlertListFragment
import com.valteno.android.weatherops.fragments.map.controllers.StormReportController
import com.valteno.android.weatherops.managers.DataManager
import messaging.IntentTimeoutTask
import messaging.StringListStore
import sheets.SideSheetHolder
import textfields.ClearableTextField
import textfields.DropdownController

// Runnable whose work is selected by kind.
class DeferredAction(
    val target: Any?,
    val kind: Int
) : Runnable {
    override fun run() {
        when (kind) {
            0 -> {
                val searchPlate: SearchBar = target as SearchBar
                // The helper's callback collection is notified first, so listeners hear the start
                // before any animator is built.
                val animationHelper: com.google.android.material.search.b = searchPlate.a0
                val iterator: Iterator<*> = animationHelper.a.iterator()

                while (iterator.hasNext()) {
                    val l = iterator.next() as SearchBar.OnLoadAnimationCallback
                    l.onAnimationStart()
                }

                val textView: View = searchPlate.getTextView()
                val backdropContent: View? = searchPlate.getCenterView()
                val searchPlateContainer = ToolbarUtils.getSecondaryActionMenuItemView(searchPlate)
                val loadAnimatorSet = AnimatorSet()
                // Text fade and optional action-item fade run together after a 250 ms delay, each
                // lasting 250 ms.
                loadAnimatorSet.setStartDelay(250L)
                var fadeInAnimator: ValueAnimator = ValueAnimator.ofFloat(0.0F, 1.0F)
                fadeInAnimator.addUpdateListener(
                    MultiViewUpdateListener.alphaListener(
                        textView
                    )
                )
                var interpolator: TimeInterpolator = AnimationUtils.LINEAR_INTERPOLATOR
                fadeInAnimator.setInterpolator(interpolator)
                var duration: Long = 250
                fadeInAnimator.setDuration(duration)
                loadAnimatorSet.play(fadeInAnimator)
                if (searchPlateContainer != null) {
                    fadeInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F)
                    fadeInAnimator.addUpdateListener(
                        MultiViewUpdateListener.alphaListener(
                            searchPlateContainer
                        )
                    )
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                    fadeInAnimator.setInterpolator(interpolator)
                    duration = 250
                    fadeInAnimator.setDuration(duration)
                    loadAnimatorSet.play(fadeInAnimator)
                }

                loadAnimatorSet.addListener(com.google.android.material.search.a_2(animationHelper))
                // Stored on the helper before the center view decides when to start it, since both
                // the animatable and reveal paths start this same set later.
                animationHelper.d = loadAnimatorSet
                // Faded views are zeroed now so they stay hidden until their animator runs rather
                // than flashing at full alpha.
                textView.setAlpha(0.0F)
                if (searchPlateContainer != null) {
                    searchPlateContainer.setAlpha(0.0F)
                }

                if (backdropContent is AnimatableView) {
                    // The load animation set starts once the center view's own animation ends
                    (backdropContent as AnimatableView).startAnimation(CallbackAdapter(loadAnimatorSet, 0))
                } else if (backdropContent != null) {
                    backdropContent.setAlpha(0.0F)
                    backdropContent.setVisibility(View.VISIBLE)
                    fadeInAnimator = ValueAnimator.ofFloat(0.0F, 1.0F)
                    fadeInAnimator.addUpdateListener(
                        MultiViewUpdateListener.alphaListener(
                            backdropContent
                        )
                    )
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                    fadeInAnimator.setInterpolator(interpolator)
                    // With the helper flag set the center view fades in over 250 ms after 500 ms;
                    // otherwise it appears at once. Either way it fades out over 250 ms after a
                    // further 750 ms.
                    fadeInAnimator.setDuration(if (animationHelper.h) 250L else 0L)
                    fadeInAnimator.setStartDelay(if (animationHelper.h) 500L else 0L)
                    val pulseAnimator: ValueAnimator = ValueAnimator.ofFloat(1.0F, 0.0F)
                    pulseAnimator.addUpdateListener(
                        MultiViewUpdateListener.alphaListener(
                            backdropContent
                        )
                    )
                    interpolator = AnimationUtils.LINEAR_INTERPOLATOR
                    pulseAnimator.setInterpolator(interpolator)
                    duration = 250
                    pulseAnimator.setDuration(duration)
                    pulseAnimator.setStartDelay(750L)
                    val s = AnimatorSet()
                    s.playSequentially(fadeInAnimator, pulseAnimator)
                    animationHelper.e = s
                    // The reveal listener receives loadAnimatorSet, so the text fade follows the
                    // center view's fade in and out rather than overlapping it.
                    s.addListener(RevealListener(backdropContent, loadAnimatorSet))
                    s.start()
                } else {
                    // With no center view the load set starts straight away, still subject to its
                    // 250 ms delay.
                    loadAnimatorSet.start()
                }

            }
            1 -> {
                val holder: SideSheetHolder = target as SideSheetHolder
                // Cleared first so the holder can schedule another settle step while settling
                // continues.
                holder.settling = false
                val behavior: SideSheetBehavior<*> = holder.behavior as SideSheetBehavior<*>
                val dragHelper: ViewDragHelper? = behavior.j
                // While the drag helper still reports movement the sheet is updated again;
                // otherwise a state value of 2 on the behavior hands the sheet back to it.
                if (dragHelper != null && dragHelper.continueSettling(true)) {
                    holder.updateSheet(holder.sheet)
                } else if (behavior.h == 2) {
                    behavior.c(holder.sheet)
                }

            }
            2 -> {
                val context: ClearableTextField = target as ClearableTextField
                context.setClearButtonVisible(true)
            }
            3 -> {
                val dropdown: DropdownController = target as DropdownController
                val showing: Boolean = dropdown.input.isPopupShowing()
                dropdown.updateArrow(showing)
                // Remembered so later checks can compare against the popup state seen here.
                dropdown.lastPopupShowing = showing
            }
            4 -> {
                val textInputLayout: TextInputLayout = target as TextInputLayout
                textInputLayout.d.requestLayout()
            }
            5 -> {
                val firebaseInstallations: FirebaseInstallations = target as FirebaseInstallations
                FirebaseInstallations.m
                firebaseInstallations.a(false)
            }
            6 -> {
                val store: StringListStore = target as StringListStore
                // Locked on the list so the snapshot cannot change while it is written out.
                synchronized(store.items) {
                    val editor = store.prefs.edit()
                    val key = store.key
                    // Every entry is followed by the separator
                    val builder = StringBuilder()
                    for (s in store.items) {
                        builder.append(s)
                        builder.append(store.separator)
                    }
                    // commit writes synchronously, so this blocks the running thread until the
                    // preference is saved.
                    editor.putString(key, builder.toString()).commit()
                }
            }
            7 -> {
                val intentTimeoutInfo: IntentTimeoutTask = target as IntentTimeoutTask
                Log.w(
                    "FirebaseMessaging",
                    "Service took too long to process intent: " + intentTimeoutInfo.intent.action + " finishing."
                )
                // trySetResult does nothing if the task already finished, so a late timeout cannot
                // fail on an already-completed source.
                intentTimeoutInfo.completionSource.trySetResult(null)
            }
            8 -> {
                val sessionMonitor: SessionMonitor = target as SessionMonitor
                sessionMonitor.verifyAll()
            }
            9 -> {
                val activity = target as GatekeeperActivity
                // Zero is View.VISIBLE; both fields become visible before the activity is marked
                // resumed.
                activity.binding.forgotPasswordButton.visibility = 0
                activity.binding.passwordField.visibility = 0
                activity.resumed = true
            }
            10 -> {
                val bundle = target as Bundle
                EventWxOpsSessionPresentSignOn.post(bundle)
            }
            11 -> {
                target as AssetListFragment
                // The fragment is only cast here; the refresh goes through the shared data
                // manager.
                DataManager.locationFeedManager.updateSharedFeed()
            }
            12 -> {
                val fragment = target as LocationFragment
                fragment.refreshMapLayers()
            }
            13 -> {
                val fragment = target as LightningAlertListFragment
                val adapter: BaseAdapter? = fragment.alertAdapter
                if (adapter != null) {
                    adapter.notifyDataSetChanged()
                }
            }
            else -> {
                val controller = target as StormReportController
                // Any in-flight request is cancelled before the area is changed so its results do
                // not arrive for the old bounds.
                controller.feed.cancel()
                val boundingRect: LatLngBounds? = MapHelper.convertBounds(MapHelper.getContinentalUnitedStatesBounds())
                val feed: StormReportFeed = controller.feed
                // If the bounds cannot be converted, the feed keeps its previous map rect and
                // still refreshes.
                if (boundingRect != null) {
                    feed.setMapRect(boundingRect)
                }
                feed.refresh(true)
            }
        }
    }

}
