/*
 * Completion handler for a company feature update. When the call reports an IOException, it asks
 * FeatureManager to retry the update that type selects and passes flag through. On success it does
 * nothing.
 */
package com.valteno.android.weatherops.managers

import com.google.gson.JsonObject
import java.io.IOException

class CompanyRefreshCallback(val flag: Boolean, private val type:Int) : Function2<JsonObject?, IOException?, Unit> {

        override fun invoke(data: JsonObject?, error: IOException?) {
            handleResult(data, error)
        }

        /**
         * The data is never read; only whether error is present matters.
         */
        fun handleResult(data: JsonObject?, error: IOException?) {
            // Types 0 to 4 each map to a fixed retry, and any other value, including negatives,
            // falls to the tropical threat retry.
            when (type) {

                0 -> {
                    if (error != null) {
                        FeatureManager.retryUpdateAllowedAlerts(flag)
                    }
                }
                1 -> {
                    if (error != null) {
                        FeatureManager.retryUpdateHeavyRainAlertsFeature(flag)
                    }
                }
                2 -> {
                    if (error != null) {
                        FeatureManager.retryUpdateLightningFeature(flag)
                    }
                }
                3 -> {
                    if (error != null) {
                        FeatureManager.retryUpdateLightningFeature(flag)
                    }
                }
                4 -> {
                    if (error != null) {
                        FeatureManager.retryUpdatePolygonAlertsFeature(flag)
                    }
                }
                else ->{
                    if (error != null) {
                        FeatureManager.retryUpdateTropicalThreatAlertsFeature(flag)
                    }
                }
            }
        }
}
