/*
 * Runs one of many unrelated actions chosen by taskId, casting target and argument to whatever
 * that branch needs. The caller fixes the id, target and argument together, so a mismatch shows up
 * only as a ClassCastException when run() executes. The branches include video listener calls, a
 * surface texture swap, date picker error text, one-time provider handoff, thread setup, future
 * and task completion, serial executor chaining, weather screen updates, and posting failure
 * events. Any id without its own branch, including 10, falls through to the AsyncExecutor branch.
 */
package com.google.android.exoplayer2.video

import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.os.Process
import android.os.StrictMode
import android.view.Surface
import androidx.appcompat.app.AppCompatActivity
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.android.material.R
import com.google.android.material.datepicker.h0_2
import com.google.firebase.events.Event
import com.google.firebase.events.EventHandler
import com.google.firebase.inject.Deferred
import com.google.firebase.inject.Provider
import com.google.firebase.messaging.ImageDownload
import com.valteno.android.weatherops.authentication.GatekeeperActivity
import com.valteno.android.weatherops.databinding.ListitemLocationBinding
import com.valteno.android.weatherops.events.EventDisplayLoginDialog
import com.valteno.android.weatherops.fragments.asset.AssetListFragment
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.HourlyThreatFragment
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.HourlyThreatResponse
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.Result
import com.valteno.android.weatherops.fragments.asset.hourlyThreats.ThreatsActivityFragment
import com.valteno.android.weatherops.fragments.location.forecast.CurrentConditionsSummaryFragment
import com.valteno.android.weatherops.fragments.location.forecast.DailyConditionsRecyclerView
import com.valteno.android.weatherops.fragments.location.forecast.HourlyConditionsRecyclerView
import components.DeferredProvider
import components.ProviderQueue
import concurrent.ResultFuture
import concurrent.ThreadConfig
import executor.SerialExecutor
import java.util.Date
import java.util.concurrent.Callable
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Semaphore
import java.util.logging.Level
import kotlin.jvm.internal.Ref
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.util.AsyncExecutor
import org.greenrobot.eventbus.util.HasExecutionScope

/**
 * target is the object acted on and argument the payload; their types depend on taskId.
 */
class l_2(
    val taskId: Int,
    val target: Any?,
    val argument: Any?

) : Runnable {
    override fun run() {
        when (taskId) {
            // VideoRendererEventListener.EventDispatcher -> VideoSize
            0 -> (target as VideoRendererEventListener.EventDispatcher).run {
                // Branches 0 and 1 forward the payload to the listener in the dispatcher's b
                // field, which is treated as non-null.
                Util.castNonNull(this.b)
                    .onVideoSizeChanged(argument as VideoSize)
            }
            // VideoRendererEventListener.EventDispatcher -> Exception
            1 -> (target as VideoRendererEventListener.EventDispatcher).run {
                Util.castNonNull(this.b)
                    .onVideoCodecError(argument as Exception)
            }
            2 -> (target as SphericalGLSurfaceView).run {
                val newSurfaceTexture = argument as SurfaceTexture
                // The old texture and surface are kept aside so they are released only after the
                // listeners have switched to the new surface.
                val oldSurfaceTexture = g
                val oldSurface = h
                // Swap in the new texture and surface, then release the previous ones.
                val newSurface = Surface(newSurfaceTexture)
                g = newSurfaceTexture
                h = newSurface
                // Listeners are told about the new surface before the old one is released, so they
                // never hold only a released surface.
                for (videoSurfaceListener in a as CopyOnWriteArrayList<SphericalGLSurfaceView.VideoSurfaceListener>) {
                    videoSurfaceListener.onVideoSurfaceCreated(newSurface)
                }
                if (oldSurfaceTexture != null) {
                    oldSurfaceTexture.release()
                }
                if (oldSurface != null) {
                    oldSurface.release()
                }
            }
            3 -> (target as com.google.android.material.datepicker.h_2).run {
                val inputTextLayout = a
                val context = inputTextLayout!!.context
                // The error text has three lines: a generic invalid-format message, the expected
                // pattern, and an example date.
                val dateError: String = context.getString(R.string.mtrl_picker_invalid_format)
                val dateFormat = String.format(
                    context.getString(R.string.mtrl_picker_invalid_format_use),
                    (argument as String).replace(' ', 160.toChar())
                )
                val example = String.format(
                    context.getString(R.string.mtrl_picker_invalid_format_example),
                    c.format(Date(h0_2.f().timeInMillis)).replace(' ', 160.toChar())
                )
                inputTextLayout.error =
                    "$dateError" + "\n" + "$dateFormat" + "\n" + "$example"
                a()
            }
            4 -> (target as DeferredProvider<Any?>).run {
                val provider = argument as Provider<Any?>?
                if (this.delegate !== DeferredProvider.EMPTY_PROVIDER) {
                    // delegate leaves EMPTY_PROVIDER after the first call, so a second provide is
                    // rejected here.
                    throw IllegalStateException("provide() can be called only once.")
                }

                var incomingDeferralAcceptor: Deferred.DeferredHandler<Any?>?
                synchronized(this) {
                    // The handler is taken and cleared under the lock together with setting
                    // delegate; it is then called outside the lock, and the !! below requires one
                    // to be present.
                    incomingDeferralAcceptor = this.handler
                    this.handler = null
                    this.delegate = provider
                }

                incomingDeferralAcceptor!!.handle(provider)
            }
            5 -> (target as ProviderQueue<Any?>).run {
                val provider = argument as Provider<Any?>?
                synchronized(this) {
                    // Before values exists, providers are parked in pendingProviders; after that,
                    // each provider is resolved at once with get() and its value appended.
                    if (this.values == null) {
                        this.pendingProviders.add(provider)
                    } else {
                        this.values!!.add(provider!!.get())
                    }
                }
            }
            6 -> (target as Map.Entry<*, *>).run {
                (argument as Event<Any?>).also { (key as EventHandler<Any?>).handle(it) }
            }
            7 -> (target as ThreadConfig).run {
                val runnable = argument as Runnable
                // Priority and any StrictMode policy are set on the current thread before the task
                // runs; a null policy leaves the current one unchanged.
                Process.setThreadPriority(this.threadPriority)
                this.threadPolicy?.let { policy -> StrictMode.setThreadPolicy(policy) }
                runnable.run()
            }
            8 -> (target as Callable<*>).run {
                val callback = argument as h_2
                // The call's result, or any exception it throws, completes the ResultFuture in the
                // callback's b field.
                try {
                    (callback.b as ResultFuture<Any?>).set(this.call())
                } catch (e: Exception) {
                    (callback.b as ResultFuture<Any?>).setException(e)
                }
            }
            9 -> (target as SerialExecutor).run {
                val r = argument as Runnable
                val permits = this.semaphore
                try {
                    // The finally block releases the permit and schedules the next task even if r
                    // throws, so a failing task doesn't stop the executor.
                    r.run()
                } finally {
                    (permits as Semaphore).release()
                    scheduleNext()
                }
            }
            11 -> (target as ImageDownload).run {
                @Suppress("UNCHECKED_CAST")
                val src = argument as TaskCompletionSource<Any>
                try {
                    // The download blocks the thread running this branch; its result or exception
                    // completes the TaskCompletionSource.
                    src.setResult(this.blockingDownload())
                } catch (e: Exception) {
                    src.setException(e)
                }
            }
            12 -> (target as GatekeeperActivity).run {
                // A null title or message is shown as an empty string.
                showAlert(
                    (argument as EventDisplayLoginDialog).title.orEmpty(),
                    (argument as EventDisplayLoginDialog).message.orEmpty()
                )
            }
            13 -> (target as AssetListFragment).run {
                (activity as? AppCompatActivity)?.run {
                    supportActionBar?.apply {
                        setTitle(argument as String?)
                    }
                }
            }
            14 -> (target as Result).run {
                // On success, branch 14 stores the response and refreshes the recycler view with
                // threatResponse and threatAsset; on failure it clears hourlyThreats.
                when (this) {
                    is Result.Success ->
                        (argument as HourlyThreatFragment).run {
                            hourlyThreats = result as HourlyThreatResponse

                            binding.hourlyThreatRecyclerView.setHourlyThreatResponse(threatResponse, threatAsset)
                        }

                    is Result.Failure ->
                        (argument as HourlyThreatFragment).run {

                            hourlyThreats = null

                            // the error is read but not reported
                            error
                        }
                }
            }
            15 -> (target as Result).run {
                // Branch 15 does the same for ThreatsActivityFragment but refreshes no view.
                when (this) {
                    is Result.Success ->
                        (argument as ThreatsActivityFragment).run {
                            hourlyThreats = result as HourlyThreatResponse
                        }

                    is Result.Failure ->
                        (argument as ThreatsActivityFragment).run {

                            hourlyThreats = null

                            // the error is read but not reported
                            error
                        }
                }
            }
            16 -> (target as ListitemLocationBinding).run {
                // A null bitmap clears the icon.
                iconConditions.setImageBitmap(argument as Bitmap?)
            }
            17 -> (target as CurrentConditionsSummaryFragment).run {
                // Branches 17 to 19 read the bitmap from a Kotlin ObjectRef when they run, so they
                // show whatever value was last assigned to the captured variable.
                binding.iconConditions?.setImageBitmap((argument as Ref.ObjectRef<*>).element as Bitmap?)
            }
            18 -> (target as DailyConditionsRecyclerView.DailyConditionsAdapter.ViewHolder).run {
                dayConditionsView.setImageBitmap((argument as Ref.ObjectRef<*>).element as Bitmap?)
            }
            19 -> (target as HourlyConditionsRecyclerView.HourlyConditionsAdapter.ViewHolder).run {
                hourConditionsView.setImageBitmap((argument as Ref.ObjectRef<*>).element as Bitmap?)
            }
            else -> (target as AsyncExecutor).run {
                val eventBus: EventBus = c
                // On failure a failure event is built from the exception with b.newInstance(e).
                try {
                    (argument as AsyncExecutor.RunnableEx)
                        .run()
                } catch (e: Exception) {
                    val event: Any?
                    try {
                        event = b.newInstance(e)
                    } catch (e1: Exception) {
                        // If building that event fails too, the original exception is logged and a
                        // RuntimeException wrapping the build error is thrown.
                        eventBus.logger.log(
                            Level.SEVERE,
                            "Original exception:",
                            e
                        )
                        throw RuntimeException("Could not create failure event", e1)
                    }
                    // The scope from d is attached only to events that implement
                    // HasExecutionScope.
                    if (event is HasExecutionScope)
                        event.setExecutionScope(d)
                    eventBus.post(event)
                }
            }
        }
    }
}
