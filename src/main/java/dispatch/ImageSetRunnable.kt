/*
 * Sets a downloaded weather icon on one of four view types once back on the main thread; kind
 * picks both how target is cast and how the bitmap is unwrapped from argument.
 */
package dispatch

import android.graphics.Bitmap
import com.valteno.android.weatherops.databinding.ListitemLocationBinding
import com.valteno.android.weatherops.fragments.location.forecast.CurrentConditionsSummaryFragment
import com.valteno.android.weatherops.fragments.location.forecast.DailyConditionsRecyclerView
import com.valteno.android.weatherops.fragments.location.forecast.HourlyConditionsRecyclerView
import kotlin.jvm.internal.Ref

/**
 * Posted back to the main thread by DispatchRunnable kinds 25 to 28 once a weather icon is
 * downloaded: sets the bitmap on the view that [kind] names.
 */
class ImageSetRunnable(val kind: Int, val target: Any?, val argument: Any?) : Runnable {
    override fun run() {
        // Kind 16 gets the Bitmap itself, while kinds 17 and 18 get it inside a Ref.ObjectRef.
        // Every other kind is treated as an hourly view holder, and a target of the wrong type
        // throws ClassCastException.
        when (kind) {
            16 -> (target as ListitemLocationBinding).run {
                iconConditions.setImageBitmap(argument as Bitmap?)
            }
            17 -> (target as CurrentConditionsSummaryFragment).run {
                // Skipped when the binding has no conditions icon.
                binding.iconConditions?.setImageBitmap((argument as Ref.ObjectRef<*>).element as Bitmap?)
            }
            18 -> (target as DailyConditionsRecyclerView.DailyConditionsAdapter.ViewHolder).run {
                dayConditionsView.setImageBitmap((argument as Ref.ObjectRef<*>).element as Bitmap?)
            }
            else -> (target as HourlyConditionsRecyclerView.HourlyConditionsAdapter.ViewHolder).run {
                hourConditionsView.setImageBitmap((argument as Ref.ObjectRef<*>).element as Bitmap?)
            }
        }
    }
}
