/*
 * Shows a horizontal strip of hourly threats for a company asset and opens ThreatsActivity when
 * the strip is touched. Loading takes two steps: loadThreats asks DataManager.threatsLoader for
 * the asset by its ID, and setThreatAsset then requests that asset's threats. Callbacks that wrap
 * this fragment hand results back through the internal setters, and updateFromData pushes the
 * stored response and asset into the recycler view. locationTile is shared state: newInstance or
 * updateView sets it, and both loading and touch handling read it.
 */
package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.soltanex.android.core.dates.Date
import com.soltanex.android.core.dates.TimeZone
import com.soltanex.android.core.fragment.FragmentHelper
import com.soltanex.android.location.LocationTileInterface
import com.soltanex.android.utils.helpers.IntentHelper
import com.valteno.android.weatherops.R
import com.valteno.android.weatherops.databinding.FragmentHourlyThreatBinding
import com.valteno.android.weatherops.fragments.location.forecast.ForecastDisplayInterface
import com.valteno.android.weatherops.managers.DataManager
import com.valteno.android.weatherops.model.WxOpsCompanyAsset
import com.valteno.android.weatherops.remote_data.model.WeatherConditionsRepo
import com.valteno.android.weatherops.remote_data.model.WeatherDailyConditionsRepo

class HourlyThreatFragment : Fragment(), ForecastDisplayInterface {
    companion object {
        const val TAG = "hourlyThreat"

        fun newInstance(inLocation: LocationTileInterface): HourlyThreatFragment {
            val fragment = HourlyThreatFragment()
            fragment.locationTile = inLocation
            return fragment
        }
    }

    /**
     * Assigned in onCreateView, so calling updateFromData before the view exists throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentHourlyThreatBinding

    private var locationTile: LocationTileInterface? = null
    private var threatResponse: HourlyThreatResponse? = null
    private var threatAsset: ForecastAsset? = null
    /**
     * Pairs from summarizing the threshold series, rebuilt only when a different response arrives
     * and left empty for a null response.
     */
    private var thresholdSummary: List<Pair<String, Long>> = listOf()

    internal fun setHourlyThreats(response: HourlyThreatResponse?) {
        // Data class equality compares every field, so a response equal to the stored one skips
        // the summary work.
        if (response != threatResponse) {
            // The asset's zone is used only if setThreatAsset ran first; otherwise the summary
            // falls back to UTC.
            val timeZone = threatAsset?.timeZone?.timeZone ?: TimeZone("UTC")
            thresholdSummary = response?.thresholdSeries?.let {
                it.summarize(Date(), timeZone)
            } ?: listOf()

            threatResponse = response
        }
    }

    // Shows the current response in the threat strip.
    internal fun updateFromData() = binding.hourlyThreatRecyclerView.setHourlyThreatResponse(threatResponse, threatAsset)

    internal fun setThreatAsset(asset: ForecastAsset?) {
        threatAsset = asset

        // A null asset clears the stored one and sends no request.
        asset?.let {
            val request = ThreatRequest(asset, 6)
            DataManager.threatsLoader.update(request, HourlyThreatResultDispatcher(this))
        }
    }

    /**
     * Does nothing unless the tile is a WxOpsCompanyAsset with a non-null assetId.
     */
    fun loadThreats() {
        (locationTile as? WxOpsCompanyAsset)?.assetId()?.let {
            DataManager.threatsLoader.loadAsset(it, HourlyThreatAssetCallback(this))
        }
    }

    override fun onActivityCreated(inSavedInstanceState: Bundle?) {
        super.onActivityCreated(inSavedInstanceState)

        loadThreats()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DataBindingUtil.inflate(
            inflater, R.layout.fragment_hourly_threat, container, false
        )

        binding.hourlyThreatRecyclerView.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            // Returning true intercepts every gesture, so the strip's items never receive touches
            // and the whole strip behaves as one button.
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                return true
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
                // Without a tile there is nothing to pass to the next screen.
                val location = locationTile ?: return

                val bundle = Bundle()
                val locationJsonSerializable = location.jsonSerializer()
                // The tile goes over as a JSON string together with its serializer class name,
                // which gives the receiver what it needs to rebuild the tile.
                bundle.putString(
                    "location",
                    locationTile?.toJson().toString()
                )
                bundle.putString(
                    "locationClass",
                        locationJsonSerializable.qualifiedName
                )

                val context = activity
                IntentHelper.launchActivity(context, ThreatsActivity::class.java, bundle, 0)
                // The slide animation is set right after the launch so that it applies to that
                // transition.
                context?.overridePendingTransition(R.anim.transition_from_right, R.anim.transition_to_left)
            }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })

        return binding.root
    }

    override fun updateView(inLocation: LocationTileInterface?) {
        locationTile = inLocation

        // An inactive fragment only stores the tile and starts no load.
        if (FragmentHelper.isActive(this)) {
            loadThreats()
        }
    }

    /**
     * These are required by ForecastDisplayInterface, and this fragment ignores the conditions
     * repositories.
     */
    override fun updateWeatherConditionsDailyRepo(repo: WeatherDailyConditionsRepo?) {
    }

    override fun updateWeatherConditionsHourlyRepo(repo: WeatherConditionsRepo?) {
    }

    override fun updateWeatherConditionsRepo(repo: WeatherConditionsRepo?) {
    }
}
