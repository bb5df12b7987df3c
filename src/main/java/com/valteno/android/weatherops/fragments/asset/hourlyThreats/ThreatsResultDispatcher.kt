package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import android.view.View
import com.soltanex.android.utils.extensions.performOnMainThread

class ThreatsResultDispatcher(private val fragment: ThreatsActivityFragment): (Result<Any>) -> Unit
{

    override fun invoke(result: Result<Any>) {
        val runnable = Runnable() {
            when (result) {
                is Result.Success -> {
                    //Callback can be called from any thread - dispatch UI updates to the UI thread
                    fragment.hourlyThreatsResponse = result.result as HourlyThreatResponse
                    // The progress shade is hidden on both success and failure so that it never
                    // stays on screen.
                    fragment.progressShade.visibility = View.GONE
                    fragment.updateFromData()
                }
                is Result.Failure -> {
                    // An empty response replaces any old data after a failure.
                    fragment.hourlyThreatsResponse = HourlyThreatResponse()
                    fragment.progressShade.visibility = View.GONE
                    // After a failure the fragment is only redrawn when an asset is already set.
                    fragment.threatsAsset?.also {
                        fragment.updateFromData()
                    }
                }
            }
        }
        performOnMainThread(runnable)
    }
}
