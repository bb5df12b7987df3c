package com.valteno.android.weatherops.fragments.asset.hourlyThreats

import com.soltanex.android.utils.extensions.performOnMainThread

class HourlyThreatResultDispatcher(private val fragment: HourlyThreatFragment): (Result<Any>) -> Unit
{

    override fun invoke(result: Result<Any>) {
        // All fragment updates run inside this Runnable so that they happen on the main thread.
        val runnable = Runnable() {
            when (result) {
                is Result.Success -> {
                    //Callback can be called from any thread - dispatch UI updates to the UI thread
                    fragment.setHourlyThreats(result.result as HourlyThreatResponse)
                    fragment.updateFromData()
                }
                is Result.Failure -> {
                    // No response replaces any old data so that stale threats are not shown.
                    fragment.setHourlyThreats(null)
                    fragment.updateFromData()
                }
            }
        }
        performOnMainThread(runnable)
    }
}
