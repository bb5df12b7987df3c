package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.utils.extensions.performOnMainThread

class ThreatsResultDispatcher(private val fragment: ThreatsActivityFragment): (Result<Any>) -> Unit
{

    override fun invoke(result: Result<Any>) {
        val runnable = Runnable() {
            when (result) {
                is Result.Success -> {
                    //Callback can be called from any thread - dispatch UI updates to the UI thread
                    fragment.hourlyThreats = result.result as HourlyThreatResponse
                    // updateTable hides the cover, so it never stays on screen.
                    fragment.updateTable()
                }
                is Result.Failure -> {
                    // No response replaces any old data after a failure.
                    fragment.hourlyThreats = null
                    // After a failure the fragment is only redrawn when an asset is already set.
                    fragment.threatAsset?.also {
                        fragment.updateTable()
                    }
                }
            }
        }
        performOnMainThread(runnable)
    }
}
