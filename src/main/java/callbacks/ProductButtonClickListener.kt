package callbacks

import android.view.View
import com.valteno.android.weatherops.fragments.asset.ForecastAssetFragment

/** Product button of the asset forecast: kind 0 opens the daily planner, kind 1 the weather check. */
class ProductButtonClickListener(private val fragment: ForecastAssetFragment, private val kind: Int) : View.OnClickListener {

    override fun onClick(view: View?) {
        // Any kind other than 0 requests the weather check.
        fragment.requestProduct(if (kind == 0) "daily-planner" else "weather-check")
    }
}
